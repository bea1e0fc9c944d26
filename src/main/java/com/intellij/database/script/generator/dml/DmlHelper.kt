package com.intellij.database.script.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.data.types.PredicateOperation
import com.intellij.database.datagrid.RowSortOrder

/** Writes the parts of DML statements for a database system. */
open class DmlHelper(val dbms: Dbms) {
  /** Writes "column op value" for each predicate, joined by the clause's operator; nothing for no predicate. */
  open fun generate(task: ValuesWhereClauseTask) {
    val builder = task.builder
    val clause = task.clause
    clause.predicates.forEachIndexed { i, (column, value, ops) ->
      if (i > 0) builder.space().keyword(clause.operator).space()
      if (clause.alias != null) builder.alias(clause.alias).symbol(".")
      builder.identifier(column.column, column.name)
        .space().symbol((ops.firstOrNull() ?: PredicateOperation.EQ).symbol).space()
        .plain(value.sql)
    }
  }

  /** The sorting text of no ordering. */
  open val emptySortingText: String get() = ""

  /** Writes "column ASC|DESC" for each term, joined by commas; unsorted terms are left out. */
  open fun generate(task: OrderByTask) {
    val builder = task.builder
    task.orderBy.columns.filter { it.second != RowSortOrder.Type.UNSORTED }.forEachIndexed { i, term ->
      if (i > 0) builder.symbol(",").space()
      builder.identifier(null, term.first).space().keyword(term.second.name)
    }
  }
}
