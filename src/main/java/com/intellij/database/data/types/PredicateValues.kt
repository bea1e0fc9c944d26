package com.intellij.database.data.types

/** A value of a generated predicate, given as SQL text (a literal or an expression) and written as it is. */
class PredicateValue(val sql: String)

/**
 * Same as the constructor; the text is stored unchanged, so quoting a literal is the caller's job.
 */
fun predicateValue(sql: String): PredicateValue = PredicateValue(sql)
