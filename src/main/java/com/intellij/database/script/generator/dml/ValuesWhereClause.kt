package com.intellij.database.script.generator.dml

import com.intellij.database.data.types.ColumnRef
import com.intellij.database.data.types.PredicateOperation
import com.intellij.database.data.types.PredicateValue
import com.intellij.database.util.DdlBuilder
import com.intellij.database.util.Version

/**
 * A WHERE condition of column-value predicates joined by the operator (AND, OR); each predicate uses the first of its
 * operations. Columns are qualified by the alias when there is one.
 */
class ValuesWhereClause(val predicates: List<Triple<ColumnRef, PredicateValue, Set<PredicateOperation>>>,
                        val operator: String,
                        val alias: String?)

/** The task of writing a WHERE condition into a builder, for a version of the database system. */
class ValuesWhereClauseTask(val clause: ValuesWhereClause, val version: Version?, val builder: DdlBuilder) {
  /**
   * Collects the optional parts before the builder to write into is known; the version stays null
   * unless set.
   */
  class Builder(private val clause: ValuesWhereClause) {
    private var version: Version? = null

    fun version(version: Version?): Builder = apply { this.version = version }

    /**
     * Each call makes a new task over the same clause, with the version set so far.
     */
    fun build(builder: DdlBuilder): ValuesWhereClauseTask = ValuesWhereClauseTask(clause, version, builder)
  }
}
