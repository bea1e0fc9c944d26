/*
 * Holds a back-trace call tree: either one root tree, or a Recursive pair of trees named fromRoots
 * and fromLeafs.
 */
package com.intellij.profiler.model

sealed class BackTracesCallTree<Call> {

  data class NotRecursive<Call>(
    val root: TreeNode<CallWithValue<Call>>
  ) : BackTracesCallTree<Call>()

  data class Recursive<Call>(
    val fromRoots: TreeNode<CallWithValue<Call>>,
    val fromLeafs: TreeNode<CallWithValue<Call>>
  ) : BackTracesCallTree<Call>()
}
