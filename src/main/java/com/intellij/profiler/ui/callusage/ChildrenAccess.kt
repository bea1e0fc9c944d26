package com.intellij.profiler.ui.callusage

/** How a tree model reaches the children of its nodes. */
interface ChildrenAccess<T> {
  fun getChild(parent: T, index: Int): T

  fun getChildCount(parent: T): Int

  fun getIndexOfChild(parent: T, child: T): Int
}

/** Children access that changes what the tree shows while it is enabled. */
interface FilteredChildrenAccess<T> : ChildrenAccess<T> {
  /**
   * While false, this access leaves what the tree shows unchanged.
   */
  val isEnabled: Boolean
}
