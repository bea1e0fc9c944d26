package com.intellij.database.script.generator.dml

import com.intellij.database.util.DdlBuilder

/** Starts a task that writes the WHERE condition. */
fun whereClause(clause: ValuesWhereClause): ValuesWhereClauseTask.Builder = ValuesWhereClauseTask.Builder(clause)

/** Starts a task that writes the terms of an ORDER BY. */
fun orderBy(orderBy: ColumnsOrderBy): OrderByTask.Builder = OrderByTask.Builder(orderBy)

/** The task of writing the terms of an ORDER BY into a builder. */
class OrderByTask(val orderBy: ColumnsOrderBy, val builder: DdlBuilder) {
  class Builder(private val orderBy: ColumnsOrderBy) {
    fun build(builder: DdlBuilder): OrderByTask = OrderByTask(orderBy, builder)
  }
}
