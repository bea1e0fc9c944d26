package com.intellij.profiler.model

/**
 * A tree node with optional data; depth counts the edges from the root.
 */
interface TreeNode<T> {
  /**
   * Null where a node holds no call, as the roots built here do.
   */
  val data: T?
  val depth: Int
  val children: List<TreeNode<T>>
}

/**
 * A tree node that knows its parent; a root has none.
 */
interface TreeNodeWithParent<T> : TreeNode<T> {
  val parent: TreeNodeWithParent<T>?
  override val children: List<TreeNodeWithParent<T>>
}
