/*
 * Supplies a Swing component for each row value and paints each interval straight onto the
 * timeline's graphics.
 */
package com.intellij.profiler.ui.timeline

import com.intellij.profiler.ui.timeline.TimelineModel.TimelineInterval
import java.awt.Color
import java.awt.Component
import java.awt.Graphics2D
import org.jetbrains.annotations.Nls

interface TimelineCellRenderer<in T, in F> {
  fun getNodeRendererComponent(panel: TimelinePanel<T, *>, value: T, isSelected: Boolean, hasFocus: Boolean): Component
  fun paint(panel: TimelineComponent<*, F>, g: Graphics2D, node: TimelineInterval<F>)
  @JvmDefault
  fun getTooltipText(node: TimelineInterval<F>): @Nls String = node.toString()
  fun getSelectionBackground(): Color? = null
  fun isSelected(row: Int): Boolean = false
}
