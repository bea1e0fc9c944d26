package com.intellij.database.data.types

/** How a column is compared with a value in a generated predicate. */
enum class PredicateOperation(val symbol: String) {
  /**
   * The symbol is written between the column and the value, so NEQ produces the standard "<>"
   * form.
   */
  EQ("="), NEQ("<>"), LT("<"), LE("<="), GT(">"), GE(">=")
}

/** The comparisons a value predicate may use when none are named: equality. */
@JvmField
val DEFAULT_OPS: Set<PredicateOperation> = setOf(PredicateOperation.EQ)
