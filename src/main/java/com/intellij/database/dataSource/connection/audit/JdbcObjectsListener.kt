/*
 * Declares callbacks for the lifetime of JDBC statements and result sets: one when each is opened
 * and one before each is closed. Every callback carries the SmartStatementMark of the statement
 * involved.
 */
package com.intellij.database.dataSource.connection.audit

import com.intellij.database.dataSource.connection.statements.SmartStatementMark
import com.intellij.database.remote.jdbc.RemoteResultSet
import com.intellij.database.remote.jdbc.RemoteStatement

interface JdbcObjectsListener {
  fun statementOpened(statement: RemoteStatement, mark: SmartStatementMark)

  fun beforeStatementClosing(statement: RemoteStatement, mark: SmartStatementMark)

  fun resultsOpened(resultSet: RemoteResultSet, mark: SmartStatementMark)

  fun beforeResultsClosing(resultSet: RemoteResultSet, mark: SmartStatementMark)
}
