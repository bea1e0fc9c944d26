package com.intellij.database.script.generator

import com.intellij.database.psi.DbDataSource

/** The name of the code style scripts of the data source are written in: that of its database system's SQL. */
fun getCodeStyleName(dataSource: DbDataSource?): String? =
  dataSource?.let { com.intellij.database.util.DbSqlUtil.getSqlDialect(it.dbms).getID() }
