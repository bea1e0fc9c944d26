/*
 * Computes a thread metric's absolute value as the total value of a call tree, and is visible by
 * default.
 */
package com.intellij.profiler.model

abstract class CallTreeValueBasedMetric : RelativePercentileThreadMetric(), PersistentMetric {
  override val isVisibleByDefault: Boolean = true

  /**
   * Unwraps each supported tree shape to a single root node: recursive variants use fromRoots or
   * unfolded, and any other type yields 0.
   */
  override fun <CallTree> extractAbsoluteValue(callTree: CallTree): Long = when (callTree) {
    is RichCallTreeModel<*> -> extractAbsoluteValue(callTree.callTree)
    is BackTracesCallTree.NotRecursive<*> -> extractAbsoluteValue(callTree.root)
    is MergedCallTree.NotRecursive<*> -> extractAbsoluteValue(callTree.root)
    is BackTracesCallTree.Recursive<*> -> extractAbsoluteValue(callTree.fromRoots)
    is MergedCallTree.Recursive<*> -> extractAbsoluteValue(callTree.unfolded)
    else -> 0
  }

  /**
   * A proxy node uses its updated value for its delegate, or else originalRootValue. Any other
   * node uses its own value or its data's value, and otherwise sums its children, so children
   * worth 3 and 4 give 7.
   */
  private fun extractAbsoluteValue(callTree: TreeNode<*>): Long = when (callTree) {
    is ProxyCallTreeNodeImpl -> callTree.updatedValues[callTree.delegate] ?: callTree.originalRootValue
    is CallWithValue<*> -> callTree.value
    else -> callTree.data?.let { it as? CallWithValue<*> }?.value ?: callTree.children.sumOf { extractAbsoluteValue(it) }
  }
}
