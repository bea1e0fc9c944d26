package com.intellij.profiler.ultimate.hprof.ui.sunburst

import com.intellij.openapi.project.Project
import java.awt.Color
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.geom.Arc2D
import javax.swing.JComponent

/** A node of the sunburst diagram: a name, its size and its parts. */
class SunburstNode(val name: String) {
  var size: Long = 0
  val children: MutableMap<String, SunburstNode> = LinkedHashMap()
}

/**
 * A sunburst diagram: the root in the middle, each ring one level deeper, each node's arc as wide as its share of its
 * parent. [model] turns the input into the root node.
 */
class SunburstPanel<M> private constructor(@Suppress("unused") private val project: Project, private val model: (M) -> SunburstNode) : JComponent() {
  /**
   * Null until the first updateDiagram; until then nothing is painted.
   */
  var root: SunburstNode? = null
    private set

  fun updateDiagram(input: M) {
    root = model(input)
    repaint()
  }

  override fun paintComponent(g: Graphics) {
    val node = root ?: return
    val arcs = ArrayList<Triple<Int, Double, Double>>()
    // Arc2D measures angles counter-clockwise from three o'clock, so 90 starts the root at the top
    // and 360 closes the full circle.
    collectArcs(node, 0, 90.0, 360.0, arcs)
    // Half the shorter side split evenly among the rings. For example, a 400×300 panel with a
    // deepest level of 2 gives 150 / 3 = 50 px per ring. The root's arc is always collected, so
    // the fallback to 0 applies only to an empty list.
    val ringWidth = minOf(width, height) / 2.0 / ((arcs.maxOfOrNull { it.first } ?: 0) + 1)
    val g2 = g as Graphics2D
    // Outer rings first, so each inner ring covers the middle of the ones around it.
    for ((level, start, extent) in arcs.sortedByDescending { it.first }) {
      val radius = ringWidth * (level + 1)
      // Hue follows the arc's start angle, and each level is 0.05 darker.
      g2.color = Color.getHSBColor((start / 360.0).toFloat(), 0.4f, 0.9f - 0.05f * level)
      g2.fill(Arc2D.Double(width / 2.0 - radius, height / 2.0 - radius, 2 * radius, 2 * radius, start, extent, Arc2D.PIE))
    }
  }

  private fun collectArcs(node: SunburstNode, level: Int, start: Double, extent: Double, arcs: MutableList<Triple<Int, Double, Double>>) {
    arcs.add(Triple(level, start, extent))
    var childStart = start
    for (child in node.children.values) {
      // A parent of size zero gives its children zero-width arcs instead of dividing by zero. For
      // example, a 90° parent of size 4 gives a child of size 1 an arc of 22.5°.
      val childExtent = if (node.size == 0L) 0.0 else extent * child.size / node.size
      collectArcs(child, level + 1, childStart, childExtent, arcs)
      childStart += childExtent
    }
  }

  companion object {
    @JvmStatic
    fun <M> withModel(project: Project, model: (M) -> SunburstNode): SunburstPanel<M> = SunburstPanel(project, model)
  }
}
