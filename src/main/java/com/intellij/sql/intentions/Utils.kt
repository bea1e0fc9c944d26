package com.intellij.sql.intentions

import com.intellij.sql.psi.SqlGroupByClause
import com.intellij.sql.psi.SqlQueryExpression

/** The GROUP BY clause of the query, or null when it has none. */
fun getGroupByClause(query: SqlQueryExpression?): SqlGroupByClause? = query?.tableExpression?.groupByClause
