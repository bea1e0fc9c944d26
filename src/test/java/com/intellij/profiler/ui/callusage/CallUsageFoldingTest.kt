/*
 * Tests `UsageModelActions.fold`/`unfold` on a real JTree, and `WaterfallChildrenAccess`. The
 * local `Model` folds a node that has exactly one child by putting that child in the node's place,
 * and it records the pair so that unfolding can restore it. The test then checks that the
 * selection and expansion follow the row that changed. The second test checks that the waterfall
 * access shows each chain by its last node only while enabled.
 */
package com.intellij.profiler.ui.callusage

import com.intellij.profiler.ui.treetable.WaterfallSupport
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreePath

class CallUsageFoldingTest {
  /**
   * A Swing mutable tree node that is also a `CallUsageNode`, so the same objects serve both the
   * JTree and the actions under test.
   */
  private class Node(name: String) : DefaultMutableTreeNode(name), CallUsageNode

  /** Folds a node with a single child into that child, and back. */
  private class Model(root: Node) : DefaultTreeModel(root), MainCallTreeUIModel {
    /**
     * Maps a node that now stands in the tree to the node it replaced. `unfoldPath` removes the
     * entry, so unfolding twice does nothing the second time.
     */
    private val foldedFrom = HashMap<Node, Node>()

    /**
     * Assumes the node has at least one child; `getChildAt(0)` throws otherwise.
     */
    override fun getFoldedNode(node: CallUsageNode): CallUsageNode = (node as Node).getChildAt(0) as Node

    /**
     * Nodes with zero or several children are left alone and their path is returned unchanged.
     * Inserting at the removed index keeps the order of the siblings. `nodeStructureChanged` lets
     * the JTree refresh its rows. The returned path has the replacement as its last element.
     */
    override fun foldPath(path: TreePath, rootNode: CallUsageNode): TreePath {
      val node = path.lastPathComponent as Node
      if (node.childCount != 1) return path
      val parent = node.parent as Node
      val index = parent.getIndex(node)
      parent.remove(index)
      // `DefaultMutableTreeNode.insert` detaches the child from its old parent first. Folding a
      // therefore moves b up under root and leaves a with no children.
      parent.insert(rootNode as Node, index)
      foldedFrom[rootNode] = node
      nodeStructureChanged(parent)
      return path.parentPath.pathByAddingChild(rootNode)
    }

    override fun unfoldPath(path: TreePath): TreePath {
      val node = path.lastPathComponent as Node
      val original = foldedFrom.remove(node) ?: return path
      val parent = node.parent as Node
      val index = parent.getIndex(node)
      parent.remove(index)
      // Puts the folded node back under its original node before the original returns to the same
      // index.
      original.add(node)
      parent.insert(original, index)
      nodeStructureChanged(parent)
      return path.parentPath.pathByAddingChild(original)
    }
  }

  @Test
  fun `folding keeps the rows expanded and selects the folded row`() {
    val root = Node("root")
    val a = Node("a")
    val b = Node("b")
    root.add(a)
    a.add(b)
    b.add(Node("c"))
    val tree = JTree(Model(root))
    // Expands the rows down to b so the test can check that the expansion survives folding.
    tree.expandPath(TreePath(arrayOf(root, a, b)))

    UsageModelActions.fold(tree, TreePath(arrayOf(root, a)))
    // After folding a, its only child b is expected at a's position directly under root, selected
    // and still expanded.
    val folded = TreePath(arrayOf<Any>(root, b))
    assertEquals(folded, tree.selectionPath)
    assertTrue(tree.isExpanded(folded))
    assertSame(b, root.getChildAt(0))

    UsageModelActions.unfold(tree, folded)
    val unfolded = TreePath(arrayOf<Any>(root, a))
    assertEquals(unfolded, tree.selectionPath)
    assertTrue(tree.isExpanded(unfolded))
    assertSame(a, root.getChildAt(0))

    // a has no `foldedFrom` entry now, so the path is returned as is and the selection stays on a.
    UsageModelActions.unfold(tree, unfolded)
    assertEquals(unfolded, tree.selectionPath)
  }

  @Test
  fun `waterfall access shows chains by their last node`() {
    val children = mapOf("root" to listOf("a", "x"), "a" to listOf("b"), "b" to listOf("c"))
    val delegate = object : ChildrenAccess<String> {
      override fun getChild(parent: String, index: Int) = children.getValue(parent)[index]
      override fun getChildCount(parent: String) = children[parent]?.size ?: 0
      override fun getIndexOfChild(parent: String, child: String) = children[parent]?.indexOf(child) ?: -1
    }
    // a → b → c is one chain that `forward` jumps to its end; x has no chain.
    val chains = mapOf("a" to "c")
    val waterfall = object : WaterfallSupport<String> {
      override fun forward(node: String) = chains[node] ?: node
      // Only c is the end of a chain. Walking back reports c, b, a to `onFolded` and returns the
      // head a.
      override fun backward(node: String, onFolded: (String) -> Unit): String {
        if (node != "c") return node
        listOf("c", "b", "a").forEach(onFolded)
        return "a"
      }
    }
    var enabled = true
    val access = object : WaterfallChildrenAccess<String>(waterfall, delegate) {
      override val isEnabled: Boolean get() = enabled
    }
    // With the waterfall enabled, root's child 0 shows as c, and c maps back to a's index 0. The
    // folded list comes out from the head down, the reverse of the order `backward` reports.
    assertEquals("c", access.getChild("root", 0))
    assertEquals(0, access.getIndexOfChild("root", "c"))
    assertEquals(listOf("a", "b", "c"), access.getListOfNodesFoldedToRightNode("c"))
    assertEquals(listOf("x"), access.getListOfNodesFoldedToRightNode("x"))
    // Once disabled, the delegate's plain children come through and no chain is expanded.
    enabled = false
    assertEquals("a", access.getChild("root", 0))
    assertEquals(listOf("c"), access.getListOfNodesFoldedToRightNode("c"))
  }
}
