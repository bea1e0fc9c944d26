package com.intellij.database.dialects.base.introspector.query

import com.intellij.database.remote.jdba.sql.SqlQuery

/**
 * A query whose named parameters were replaced by placeholders, with the values to bind to them in order.
 */
class PreprocessedQuery(val query: SqlQuery<*>, val bindableParameters: List<Any?>)
