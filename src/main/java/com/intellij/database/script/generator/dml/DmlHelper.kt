package com.intellij.database.script.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.data.types.PredicateOperation
import com.intellij.database.datagrid.RowSortOrder
import com.intellij.database.util.DdlBuilder

/** Writes the parts of DML statements for a database system. */
open class DmlHelper(val dbms: Dbms) {
  /** The text of a filter that keeps every row. */
  open fun getEmptyFilterText(): String = ""

  /** Writes "column op value" for each predicate, joined by the clause's operator; nothing for no predicate. */
  open fun generate(task: ValuesWhereClauseTask) {
    val builder = task.builder
    val clause = task.clause
    // Only the first operation of a predicate is used, and EQ when it has none. Columns x and y
    // with AND give x = 1 AND y = 2.
    clause.predicates.forEachIndexed { i, (column, value, ops) ->
      if (i > 0) builder.space().keyword(clause.operator).space()
      // The alias qualifies every column alike.
      if (clause.alias != null) builder.alias(clause.alias).symbol(".")
      builder.identifier(column.column, column.name)
        .space().symbol((ops.firstOrNull() ?: PredicateOperation.EQ).symbol).space()
        .plain(value.sql)
    }
  }

  /**
   * Writes "SELECT * FROM table", the WHERE condition when there is one, and the row limit in the form of the system:
   * TOP for Transact-SQL, FETCH FIRST for Oracle, DB2 and Derby, else LIMIT. Gives the builder.
   */
  open fun generate(task: SelectTask): DdlBuilder {
    val builder = task.builder
    val limit = task.limit
    builder.keyword("SELECT").space()
    // Transact-SQL puts the limit before the columns. A limit of 10 gives SELECT TOP 10 * FROM t.
    if (limit != null && dbms.isTransactSql) builder.keyword("TOP").space().plain(limit.toString()).space()
    builder.symbol("*").space().keyword("FROM").space().qualifiedRef(task.table)
    val clause = task.whereClause
    // A clause with no predicates writes no WHERE at all.
    if (clause != null && clause.predicates.isNotEmpty()) {
      builder.space().keyword("WHERE").space()
      // Writes into the same builder, right after WHERE.
      generate(whereClause(clause).version(task.version).build(builder))
    }
    if (limit != null && !dbms.isTransactSql) {
      if (dbms.isOracle || dbms.isDb2 || dbms.isDerby) {
        // A limit of 10 gives FETCH FIRST 10 ROWS ONLY here and LIMIT 10 elsewhere.
        builder.space().keywords("FETCH", "FIRST").space().plain(limit.toString()).space().keywords("ROWS", "ONLY")
      }
      else builder.space().keyword("LIMIT").space().plain(limit.toString())
    }
    return builder
  }

  /** The sorting text of no ordering. */
  open val emptySortingText: String get() = ""

  /** Writes "column ASC|DESC" for each term, joined by commas; unsorted terms are left out. */
  open fun generate(task: OrderByTask) {
    val builder = task.builder
    // Unsorted terms are filtered out before indexing, so commas fall only between written terms.
    task.orderBy.columns.filter { it.second != RowSortOrder.Type.UNSORTED }.forEachIndexed { i, term ->
      if (i > 0) builder.symbol(",").space()
      // The sort type's enum name is written as the keyword.
      builder.identifier(null, term.first).space().keyword(term.second.name)
    }
  }
}
