/*
 * Emits a Hive "replace columns" clause that drops a column by restating the table's column list
 * without it. Each remaining column is rendered by HiveBaseDropTableColumnReplaceTransform.
 */
package com.intellij.database.dialects.hivebase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext

internal class HiveBaseDropTableColumnReplaceColumns(private val column: HiveBaseDropTableColumn) :
  (ScriptingContext.NewCodingAdapter) -> Unit {
  override fun invoke(coding: ScriptingContext.NewCodingAdapter) {
    with(coding) {
      // the column list is rewritten without the dropped column
      column.alterTable(coding) + "replace columns ("
      -column.element.likeTable?.columns?.filter { it != column.element }?.joinToString(transform
        = HiveBaseDropTableColumnReplaceTransform(column, coding))
      -")"
    }
  }
}
