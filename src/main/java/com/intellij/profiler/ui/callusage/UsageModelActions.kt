/*
 * Folds and unfolds call-tree nodes in a JTree whose model must be a MainCallTreeUIModel, while
 * keeping the user's view. Each action records the expanded paths under the target and asks the
 * model to rewrite the path. It then rebases each recorded path onto the new one with mergePaths,
 * re-expands them without cascading and selects the new path.
 */
package com.intellij.profiler.ui.callusage

import com.intellij.profiler.ui.CascadeExpansion
import com.intellij.profiler.ui.treetable.TreeExpandedPaths
import java.util.LinkedList
import javax.swing.JTree
import javax.swing.tree.TreePath

object UsageModelActions {

    fun fold(tree: JTree, path: TreePath) {
        val model = (tree.model as MainCallTreeUIModel)

        val rootNode = model.getFoldedNode(path.lastPathComponent as CallUsageNode)

        val prevExpandState = TreeExpandedPaths.createOn(tree, path)
        if (tree.isExpanded(path)) {
            // remember the folded path itself as expanded
            prevExpandState.with(path)
        }

        val foldedPath = model.foldPath(path, rootNode)
        // If the model returns the very same path object, the expansion and selection are left
        // unchanged.
        if (foldedPath === path) return

        val newPaths = prevExpandState.updateAny { mergePaths(it, foldedPath) }

        if (newPaths.paths.isNotEmpty()) {
            CascadeExpansion.expandPathsWithoutCascade(tree, newPaths.paths)
        }
        tree.selectionPath = foldedPath
    }

    fun unfold(tree: JTree, path: TreePath) {
        val prevExpandState = TreeExpandedPaths.createOn(tree, path)

        CascadeExpansion.expandPathWithoutCascade(tree, path.parentPath)

        val model = (tree.model as MainCallTreeUIModel)
        val unfoldedPath = model.unfoldPath(path)

        if (unfoldedPath === path) return

        val newPaths = prevExpandState.updateAny { mergePaths(it, unfoldedPath) }
        if (newPaths.paths.isNotEmpty()) {
            CascadeExpansion.expandPathsWithoutCascade(tree, newPaths.paths)
        } else {
            // With no recorded expansion to restore, the parent is still expanded so that the
            // selected unfolded path is shown.
            CascadeExpansion.expandPathWithoutCascade(tree, unfoldedPath.parentPath)
        }
        tree.selectionPath = unfoldedPath
    }

    /**
     * Keeps the part of head below its nearest ancestor equal to tail's leaf and grafts it under
     * tail, so head [R,A,B,C] and tail [R,X,B] give [R,X,B,C]. If no such ancestor exists, only
     * tail is returned.
     */
    private fun mergePaths(head: TreePath, tail: TreePath): TreePath {
        val objects = LinkedList<Any>()
        var path: TreePath? = head
        while (path != null) {
            if (path.lastPathComponent == tail.lastPathComponent) {
                break
            }
            objects.add(0, path.lastPathComponent)
            path = path.parentPath
        }
        if (path == null) {
            objects.clear()
        }
        path = tail
        while (path != null) {
            objects.add(0, path.lastPathComponent)
            path = path.parentPath
        }
        return TreePath(objects.toTypedArray())
    }

}
