package com.intellij.profiler.ui

import javax.swing.JTree
import javax.swing.tree.TreePath

/**
 * Expands tree paths without the cascade that expanding a node of a profiler tree starts (opening its single children
 * in turn): while [IN_PROGRESS] is set on the tree, its expansion listeners leave the children as they are.
 */
object CascadeExpansion {
  const val IN_PROGRESS: String = "profiler.cascade.expansion.suppressed"

  fun expandPathWithoutCascade(tree: JTree, path: TreePath?) {
    if (path == null) return
    expandPathsWithoutCascade(tree, listOf(path))
  }

  fun expandPathsWithoutCascade(tree: JTree, paths: List<TreePath>) {
    // The earlier value is put back rather than cleared, so a nested call does not end an outer
    // one early.
    val previous = tree.getClientProperty(IN_PROGRESS)
    tree.putClientProperty(IN_PROGRESS, true)
    try {
      paths.forEach(tree::expandPath)
    }
    finally {
      // Restored in finally, so a failing expansion still leaves the flag as it was.
      tree.putClientProperty(IN_PROGRESS, previous)
    }
  }
}
