/*
 * Shows table cells holding a Percentage as right-aligned text of the formatted value and its
 * share, through the default renderer's look; any other value shows as an empty cell.
 */
package com.intellij.profiler.ui.callusage

import java.awt.Component
import javax.swing.JTable
import javax.swing.SwingConstants
import javax.swing.table.DefaultTableCellRenderer

/**
 * Shows a [Percentage] as its value, formatted by [valueFormatter], and its share, e.g. "1,024  (25.0%)".
 */
class CallUsageTableCellRenderer(private val valueFormatter: (Long) -> String) : DefaultTableCellRenderer() {
  init {
    horizontalAlignment = SwingConstants.RIGHT
  }

  override fun getTableCellRendererComponent(table: JTable?, value: Any?, isSelected: Boolean, hasFocus: Boolean, row: Int, column: Int): Component {
    // The fraction is scaled by 100 with one decimal, so 0.25 shows as 25.0%.
    val text = (value as? Percentage)?.let { "${valueFormatter(it.value)}  (${String.format("%.1f%%", it.fraction * 100)})" } ?: ""
    return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column)
  }
}
