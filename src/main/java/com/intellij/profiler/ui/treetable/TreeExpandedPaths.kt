package com.intellij.profiler.ui.treetable

import javax.swing.JTree
import javax.swing.tree.TreePath

/** The expanded paths of a subtree, kept over a change of the tree model. */
class TreeExpandedPaths private constructor(private val expanded: MutableList<TreePath>) {
  /**
   * This is the internal list itself, so a later with() also changes a list read earlier.
   */
  val paths: List<TreePath>
    get() = expanded

  /** Counts [path] as expanded too. */
  fun with(path: TreePath): TreeExpandedPaths {
    // A path already present is not added again, so each path counts once.
    if (path !in expanded) expanded.add(path)
    // Returns this, not a copy: the receiver itself changes.
    return this
  }

  /** The paths after [transform]; a path it maps to null is dropped. */
  fun updateAny(transform: (TreePath) -> TreePath?): TreeExpandedPaths =
    TreeExpandedPaths(expanded.mapNotNull(transform).distinct().toMutableList())

  /**
   * getExpandedDescendants gives null for a collapsed path, and that becomes an empty list.
   */
  companion object {
    /** The expanded paths at and below [path] in [tree]. */
    fun createOn(tree: JTree, path: TreePath): TreeExpandedPaths =
      TreeExpandedPaths(tree.getExpandedDescendants(path)?.toList().orEmpty().toMutableList())
  }
}
