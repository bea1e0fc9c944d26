package com.intellij.profiler.model

/**
 * All occurrences of one call merged into one tree of its callees; [Recursive] when the call
 * occurs inside itself.
 */
sealed class MergedCallTree<Call> {

  data class NotRecursive<Call>(
    val root: TreeNode<CallWithValue<Call>>
  ) : MergedCallTree<Call>()

  /**
   * Holds the merged tree with its recursion left in, not folded.
   */
  data class Recursive<Call>(
    val unfolded: TreeNode<CallWithValue<Call>>
  ) : MergedCallTree<Call>()
}
