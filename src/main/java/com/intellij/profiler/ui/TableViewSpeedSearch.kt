@file:JvmName("TableViewSpeedSearch")

package com.intellij.profiler.ui

import com.intellij.ui.table.TableView
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import javax.swing.RowFilter
import javax.swing.table.TableModel
import javax.swing.table.TableRowSorter

/**
 * Typing in the table keeps only the rows whose text (as the convertor gives it) holds what was typed, in any case;
 * Backspace takes back a character and Escape shows all rows again.
 */
fun <T> filteringTableViewSpeedSearch(table: TableView<T>, convertor: (T) -> String) {
  val sorter = TableRowSorter<TableModel>(table.model)
  // Replaces any row sorter the table had; the filter needs this one.
  table.rowSorter = sorter
  val typed = StringBuilder()
  fun refilter() {
    val pattern = typed.toString()
    // An empty pattern removes the filter, so all rows show.
    sorter.rowFilter = if (pattern.isEmpty()) null else object : RowFilter<TableModel, Int>() {
      override fun include(entry: Entry<out TableModel, out Int>): Boolean =
        convertor(table.listTableModel.getItem(entry.identifier)).contains(pattern, ignoreCase = true)
    }
  }
  table.addKeyListener(object : KeyAdapter() {
    override fun keyTyped(e: KeyEvent) {
      val c = e.keyChar
      when {
        // Keys that change nothing return early and stay unconsumed for other listeners.
        c == '\b' -> if (typed.isNotEmpty()) typed.setLength(typed.length - 1) else return
        c == KeyEvent.VK_ESCAPE.toChar() -> if (typed.isNotEmpty()) typed.setLength(0) else return
        // Other control characters are ignored.
        !Character.isISOControl(c) -> typed.append(c)
        else -> return
      }
      refilter()
      e.consume()
    }
  })
}
