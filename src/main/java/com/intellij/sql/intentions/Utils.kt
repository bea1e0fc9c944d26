package com.intellij.sql.intentions

import com.intellij.database.Dbms
import com.intellij.sql.psi.SqlBinaryExpression
import com.intellij.sql.psi.SqlGroupByClause
import com.intellij.sql.psi.SqlQueryExpression

/** The GROUP BY clause of the query, or null when it has none. */
fun getGroupByClause(query: SqlQueryExpression?): SqlGroupByClause? = query?.tableExpression?.groupByClause

/** Whether the expression compares its operands for equality: a = b. */
fun isEquality(expression: SqlBinaryExpression, dbms: Dbms): Boolean =
  !expression.isNot && expression.opSignElement?.text?.trim() == "="
