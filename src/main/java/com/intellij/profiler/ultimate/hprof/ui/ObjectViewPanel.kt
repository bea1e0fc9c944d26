/*
 * Shows heap objects or classes as a tree under a hidden root. Each element is a top node, and the
 * children that childrenOf gives for it sit one level below, with no deeper levels. addElements
 * appends to what is shown, so callers can load more in batches, and count and elements read back
 * only the top nodes in the order they were added.
 */
package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.openapi.project.Project
import com.intellij.profiler.ultimate.hprof.api.MuiInstance
import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiType
import com.intellij.ui.ScrollPaneFactory
import com.intellij.util.ui.StatusText
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel

/**
 * A tree of heap objects (or classes); each element's children come from [childrenOf].
 */
class ObjectViewPanel<T : MuiType, I : MuiInstance>(
  @Suppress("unused") private val project: Project,
  @Suppress("unused") private val topLevelComponent: MemoryViewTopLevelComponent,
  private val name: String,
  elements: List<Any>,
  @Suppress("unused") private val snapshot: MuiSnapshot<T, I>,
  private val childrenOf: (Any) -> List<Any> = { emptyList() }
) : JPanel(BorderLayout()), MemoryViewComponentTab {
  private val root = DefaultMutableTreeNode()
  private val treeModel = DefaultTreeModel(root)
  private val tree = JTree(treeModel).apply { isRootVisible = false; showsRootHandles = true }

  val emptyText: StatusText = object : StatusText() {
    // The status text shows only while the tree has no top nodes.
    override fun isStatusVisible(): Boolean = root.childCount == 0
  }

  init {
    addElements(elements)
    add(ScrollPaneFactory.createScrollPane(tree), BorderLayout.CENTER)
  }

  fun addElements(elements: List<Any>) {
    for (element in elements) {
      val node = DefaultMutableTreeNode(Element(element))
      // Children are built once, when the element is added, and are not fetched again.
      childrenOf(element).forEach { node.add(DefaultMutableTreeNode(Element(it))) }
      root.add(node)
    }
    // Nodes were added straight to the root, so the model must be reloaded for the tree to show
    // them.
    treeModel.reload()
  }

  fun count(): Int = root.childCount

  fun elements(): List<Any> = (0 until root.childCount).map { ((root.getChildAt(it) as DefaultMutableTreeNode).userObject as Element).value }

  override fun getTabName(): String = name

  override fun createCenterComponent(): JComponent = this

  override fun createRightComponent(): JComponent? = null

  private class Element(val value: Any) {
    /**
     * An object shows its class, id and size, plus its retained size when known; a class shows its
     * instance count.
     */
    override fun toString(): String = when (value) {
      is MuiInstance -> "${value.type.name} #${value.id}  ${value.size} bytes" + (value.retainedSize?.let { ", retains $it" } ?: "")
      is MuiType -> "${value.name}  (${value.instanceCount})"
      else -> value.toString()
    }
  }
}
