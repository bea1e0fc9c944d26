package com.intellij.profiler.model

/**
 * Sorts nodes in descending depth order.
 */
class BaseRichCallTreeModelMergedBackTraceTreeInlinedSortedByDescendingClosure<T> : Comparator<T> {
  /**
   * Arguments are swapped, so deeper nodes sort first; both must be CallTreeNode or the cast
   * throws.
   */
  override fun compare(a: T, b: T): Int = compareValues((b as CallTreeNode<*>).depth, (a as CallTreeNode<*>).depth)
}
