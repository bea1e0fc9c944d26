package com.intellij.database.dialects.base.introspector

import com.intellij.database.Dbms
import com.intellij.database.util.DbSqlUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.psi.impl.SqlPsiElementFactory

/**
 * Parses pieces of SQL that the database gives (sources of objects) in the dialect of the DBMS.
 */
class IntrospectorSqlHelper(val project: Project, val dbms: Dbms) {
  /** The statements of the class found in the text, in their order. */
  fun <T> statements(src: String, statementClass: Class<T>): List<T> {
    // Parsed into a read-only file in the DBMS's SQL dialect; nothing is written to disk.
    val file = SqlPsiElementFactory.createROFileFromText(src, DbSqlUtil.getSqlDialect(dbms), project, null)
    // Statements are found at any depth, not only at top level, so nested ones are included.
    return PsiTreeUtil.findChildrenOfType(file, PsiElement::class.java).filterIsInstance(statementClass)
  }
}
