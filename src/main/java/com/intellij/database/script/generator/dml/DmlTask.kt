package com.intellij.database.script.generator.dml

import com.intellij.database.model.DasTable
import com.intellij.database.util.DdlBuilder
import com.intellij.database.util.Version

/** Starts a task that writes the WHERE condition. */
fun whereClause(clause: ValuesWhereClause): ValuesWhereClauseTask.Builder = ValuesWhereClauseTask.Builder(clause)

/** Starts a task that writes the terms of an ORDER BY. */
fun orderBy(orderBy: ColumnsOrderBy): OrderByTask.Builder = OrderByTask.Builder(orderBy)

/** The task of writing the terms of an ORDER BY into a builder. */
class OrderByTask(val orderBy: ColumnsOrderBy, val builder: DdlBuilder) {
  // Binds the ordering to the builder that receives the text.
  class Builder(private val orderBy: ColumnsOrderBy) {
    fun build(builder: DdlBuilder): OrderByTask = OrderByTask(orderBy, builder)
  }
}

/** Starts a task that selects every column of the table. */
fun allColumns(table: DasTable): SelectTask.Builder = SelectTask.Builder(table)

/** The task of writing a SELECT of every column of a table, with an optional WHERE condition and row limit. */
class SelectTask(val table: DasTable,
                 val version: Version?,
                 val limit: Int?,
                 val whereClause: ValuesWhereClause?,
                 val builder: DdlBuilder) {
  class Builder(private val table: DasTable) {
    /**
     * Unset values stay null: no version, no limit, no WHERE.
     */
    private var version: Version? = null
    private var limit: Int? = null
    private var whereClause: ValuesWhereClause? = null

    fun version(version: Version?): Builder = apply { this.version = version }

    /**
     * Once set, the limit cannot be cleared back to null.
     */
    fun limit(limit: Int): Builder = apply { this.limit = limit }

    fun whereClause(clause: ValuesWhereClause?): Builder = apply { this.whereClause = clause }

    /**
     * The task writes into the given builder; nothing is written until a generate call.
     */
    fun build(builder: DdlBuilder): SelectTask = SelectTask(table, version, limit, whereClause, builder)
  }
}
