package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiType
import com.intellij.ui.ScrollPaneFactory
import it.unimi.dsi.fastutil.longs.LongArrayList
import it.unimi.dsi.fastutil.longs.LongOpenHashSet
import java.awt.BorderLayout
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode

/**
 * The paths by which the instances of a class are held, merged by class: the class's node has a child per class of
 * referrer, and so on up to an object no one refers to. Each node counts the instances whose path passes it.
 */
class MergedPathPanel(snapshot: MuiSnapshot<*, *>, type: MuiType, instances: LongArrayList) : JPanel(BorderLayout()) {
  val root: PathNode = PathNode(type.name)

  init {
    for (id in instances.toLongArray()) {
      // Every instance counts at the class's node, even one with no referrer.
      root.count++
      var node = root
      var current = id
      // Kept per instance, so a path stops on a cycle back to an object already seen, or after
      // MAX_DEPTH objects.
      val seen = LongOpenHashSet()
      while (seen.add(current) && seen.size <= MAX_DEPTH) {
        // Only the first referrer is followed, so each instance adds exactly one path.
        val referrer = snapshot.getReferrers(current).firstOrNull() ?: break
        node = node.children.getOrPut(referrer.type.name) { PathNode(referrer.type.name) }
        node.count++
        current = referrer.id
      }
    }
    add(ScrollPaneFactory.createScrollPane(JTree(root.toTreeNode())), BorderLayout.CENTER)
  }

  class PathNode(val name: String) {
    var count: Int = 0
    val children: MutableMap<String, PathNode> = LinkedHashMap()

    /**
     * Children are listed by count, largest first, and each label shows its count after the name.
     */
    fun toTreeNode(): DefaultMutableTreeNode = DefaultMutableTreeNode("$name  ($count)").also { node ->
      children.values.sortedByDescending { it.count }.forEach { node.add(it.toTreeNode()) }
    }
  }

  private companion object {
    const val MAX_DEPTH = 100
  }
}
