/*
 * Offers SQL keyword completion at statement positions of Mongo shell JS files by handing the work
 * to the SQL keyword contributor. addCompletions gives up for code fragments, error elements,
 * carets outside a reference expression of the helper's class, qualified references and any place
 * other than EXPRESSION_STATEMENT. In the remaining case it parses a fixed identifier text as a
 * read-only SQL file in the Mongo dialect. It then builds completion parameters that point at that
 * file's first element and lets the contributor fill the caller's result set.
 */
package com.intellij.sql.dialects.mongo.js.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.database.Dbms
import com.intellij.database.util.DbSqlUtil
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiQualifiedReference
import com.intellij.sql.completion.SqlKeywordCompletionContributor
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.dialects.mongo.js.MongoJSCodeFragment
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.EXPRESSION_STATEMENT
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import com.intellij.util.ProcessingContext

object MongoJSSqlKeywordCompletionProvider : CompletionProvider<CompletionParameters>() {
  /**
   * Text of the fake SQL file; only the element at offset 0 is used as the completion position.
   */
  private const val SQL_FAKE_IDENTIFIER_TEXT = "sqlFakeIdentifierText"

  /**
   * Both fields are created once, when the object is initialized, and are shared by every
   * completion call.
   */
  private val sqlKeywordCompletionContributor = SqlKeywordCompletionContributor()
  private val sqlLanguageDialect: SqlLanguageDialect = DbSqlUtil.getSqlDialect(Dbms.MONGO)

  override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
    // Code fragments never get SQL keywords.
    if (parameters.originalFile is MongoJSCodeFragment) {
      return
    }

    val ref = parameters.position

    if (ref.parent is PsiErrorElement) return

    val helper = ref.getMongoHelper() ?: return
    val refExpressionClass = helper.referenceExpressionClass

    val expression = ref.parent?.takeIf { refExpressionClass.isAssignableFrom(it::class.java) } ?: return

    // A reference with a qualifier never receives keywords.
    val qualifier = (expression.reference as? PsiQualifiedReference)?.qualifier
    if (qualifier != null) {
      return
    }

    val place = MongoJSExpressionPlace.fromIfCorrect(expression) ?: return
    // Keywords are offered only at the EXPRESSION_STATEMENT place.
    if (place != EXPRESSION_STATEMENT) {
      return
    }

    // SQL keywords are collected by running the SQL keyword contributor on a fake SQL file
    val fakeIdentifierFile = SqlPsiElementFactory.createROFileFromText(SQL_FAKE_IDENTIFIER_TEXT, sqlLanguageDialect, ref.project, null)
    // The first leaf of the fake file serves as the completion position; if there is none, nothing
    // is added.
    val fakePosition = fakeIdentifierFile.findElementAt(0) ?: return
    // The fake file is both the position's file and the original file, with offset 0 and
    // invocation count 1, while the completion type, editor and process are taken from the user's
    // request.
    val fakeIdentifierParameters = CompletionParameters(fakePosition, fakeIdentifierFile, parameters.completionType,
                                                        0, 1, parameters.editor, parameters.process)

    // Variants are written straight into the caller's result set rather than into a separate one.
    sqlKeywordCompletionContributor.fillCompletionVariants(fakeIdentifierParameters, result)
  }
}
