package com.intellij.database.script.generator.dml

import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.GridModel
import com.intellij.database.datagrid.ModelIndex
import com.intellij.database.datagrid.RowSortOrder

/** An ORDER BY of columns by name, each with its direction. */
class ColumnsOrderBy(val columns: List<Pair<String, RowSortOrder.Type>>)

/** The ordering of the model's columns by their names; null when no column of it is in the model. */
fun orderBy(ordering: List<RowSortOrder<ModelIndex<DataConsumer.Column>>>,
            model: GridModel<DataConsumer.Row, DataConsumer.Column>): ColumnsOrderBy? {
  /**
   * Orderings whose column is no longer in the model are dropped; the rest keep their order,
   * duplicates included.
   */
  val columns = ordering.mapNotNull { order -> model.getColumn(order.column)?.let { Pair(it.name, order.order) } }
  /**
   * Never an empty ColumnsOrderBy: when no column is left, the result is null.
   */
  return if (columns.isEmpty()) null else ColumnsOrderBy(columns)
}
