package com.intellij.profiler.ui.callusage

import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/** The tree model of the call usage screen, whose chains of calls can be folded into one row and unfolded again. */
interface MainCallTreeUIModel : TreeModel {
  /** The node that folding at [node] keeps: the last node of the chain that starts at [node]. */
  fun getFoldedNode(node: CallUsageNode): CallUsageNode

  /** Folds the chain at [path] into [rootNode]; gives the path of the folded row, or [path] itself when nothing folds. */
  fun foldPath(path: TreePath, rootNode: CallUsageNode): TreePath

  /** Unfolds the row at [path]; gives the path of its first node, or [path] itself when nothing unfolds. */
  fun unfoldPath(path: TreePath): TreePath
}

/** A row of the call usage tree. */
interface CallUsageNode
