/*
 * Binds the shared Mongo resolve rules to the JavaScript PSI of a console file. The class fields
 * tell the shared helper which node classes and tokens stand for references, literals, statements,
 * properties and arrays. Whether the helper applies, and which data sources it offers, both go
 * through mongoConsole, which finds the file's valid console and keeps it only for a MongoDB data
 * source. Calls are read through JSCallExpression and its argument list.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve

import com.intellij.database.Dbms
import com.intellij.database.console.JdbcConsole
import com.intellij.database.console.JdbcConsoleProvider
import com.intellij.database.model.DasObject
import com.intellij.database.psi.DbPsiFacade
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.util.elementType
import com.intellij.sql.dialects.mongo.js.psi.MongoJSUseStatement

/**
 * The helper of JavaScript files that a console runs on a MongoDB data source: their code is Mongo shell code, on the
 * data source of the console.
 */
object MongoJSConsoleResolveHelper : MongoJSResolveHelper() {
  override val referenceExpressionClass = JSReferenceExpression::class.java
  override val literalExpressionClass = JSLiteralExpression::class.java
  override val expressionStatementClass = JSExpressionStatement::class.java
  override val useStatementClass = MongoJSUseStatement::class.java
  override val propertyClass = JSProperty::class.java
  override val arrayLiteralExpressionClass = JSArrayLiteralExpression::class.java
  /**
   * The JavaScript tokens handed to the shared helper as its colon, comma and left bracket.
   */
  override val separatingElementTypes = SeparatingElementTypes(JSTokenTypes.COLON, JSTokenTypes.COMMA, JSTokenTypes.LBRACKET)

  /**
   * True only for elements of a JavaScript file open in a valid console on a MongoDB data source.
   */
  override fun isApplicable(element: PsiElement): Boolean = mongoConsole(element) != null

  /** A key is the first expression of its property, where no colon stands before it. */
  override fun isPropertyKey(element: PsiElement): Boolean {
    val property = element.parent as? JSProperty ?: return false
    // Compares by identity, so only that exact child counts; a value expression with the same text
    // is not a key.
    return getPropertyKey(property) === element
  }

  override fun getPropertyKey(property: PsiElement): PsiElement? {
    var child = property.firstChild
    // In `{ a: b }` the walk reaches `a` before the colon and returns it, while `b` lies past the
    // colon and is never a key; a property with no expression before its colon yields null.
    while (child != null && child.elementType != JSTokenTypes.COLON) {
      if (child is JSExpression) return child
      child = child.nextSibling
    }
    return null
  }

  /**
   * Only a JSArgumentList maps to its call; any other element, or a list whose parent is no call,
   * gives null.
   */
  override fun getCalleeByArguments(arguments: PsiElement): PsiElement? =
    if (arguments is JSArgumentList) arguments.parent as? JSCallExpression else null

  override fun getCalleeArguments(callee: PsiElement): List<PsiElement>? = (callee as? JSCallExpression)?.arguments?.toList()

  override fun getCalleeReferenceExpr(callee: PsiElement): PsiElement? = (callee as? JSCallExpression)?.methodExpression

  override fun isUseTargetReference(element: PsiElement): Boolean =
    element is JSReferenceExpression && element.parent is MongoJSUseStatement

  /** The data source of the console, as the project knows it. */
  override fun getDataSources(element: PsiElement): List<DasObject> {
    val console = mongoConsole(element) ?: return emptyList()
    // Looks up the console's data source by its unique id in the project; when the project has
    // none with that id, the list is empty.
    return listOfNotNull(DbPsiFacade.getInstance(console.project).findDataSource(console.dataSource.uniqueId))
  }

  /** The console of the element's JavaScript file when it runs on a MongoDB data source. */
  private fun mongoConsole(element: PsiElement): JdbcConsole? {
    val file = element.containingFile ?: return null
    if (!file.language.isKindOf(JavascriptLanguage.INSTANCE)) return null
    // A file without a virtual file of its own, such as a copy, falls back to its original file's
    // virtual file.
    val virtualFile = file.virtualFile ?: file.originalFile.virtualFile
    val console = JdbcConsoleProvider.getValidConsole(file.project, virtualFile) ?: return null
    // Consoles on any other kind of database give null, so the helper does not apply there.
    return console.takeIf { it.dataSource.dbms == Dbms.MONGO }
  }
}
