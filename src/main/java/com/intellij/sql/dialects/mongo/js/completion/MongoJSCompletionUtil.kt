package com.intellij.sql.dialects.mongo.js.completion

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiQualifiedReference
import com.intellij.sql.dialects.mongo.js.psi.resolve.MongoJSResolveHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.context.MongoJSStatementContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoScope
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSField
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSMethod
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSOperator
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSSymbol
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSType

internal fun createLookupElement(symbol: MongoJSSymbol, name: String): LookupElement =
  LookupElementBuilder.create(name).withTypeText(when (symbol) {
    is MongoJSMethod -> "method"
    is MongoJSOperator -> "operator"
    is MongoJSField -> "field"
    else -> "argument"
  })

internal fun createLookupElement(obj: DasObject): LookupElement = createLookupElement(obj.name, obj.kind)

internal fun createLookupElement(name: String, kind: ObjectKind): LookupElement = LookupElementBuilder.create(name).withTypeText(kind.toString())

/**
 * The collections a qualifier leads to: those of the databases in scope after a database, as `db.`; after a
 * collection, the rest of the names of collections named with it and a dot, as `users` of `system.users` after
 * `db.system.`.
 */
internal fun suggestCollectionsByQualifier(qualifier: PsiElement,
                                           @Suppress("UNUSED_PARAMETER") referenceName: String?,
                                           originalExpression: PsiElement?,
                                           result: CompletionResultSet) {
  val helper = qualifier.getMongoHelper() ?: return
  // the data sources are those of the file itself, which the copy completion works on may not have
  val collections = getMongoScope(originalExpression ?: qualifier).collections
  val names = when (helper.getMongoType(qualifier)) {
    MongoJSType.DATABASE -> collections.map { it.name }
    MongoJSType.COLLECTION -> {
      val prefix = collectionName(qualifier, helper)?.let { "$it." } ?: return
      collections.map { it.name }.filter { it.startsWith(prefix) && it.length > prefix.length }.map { it.substring(prefix.length) }
    }
    else -> return
  }
  names.distinct().forEach { result.addElement(createLookupElement(it, ObjectKind.TABLE)) }
}

/** The fields of the statement's collection, where its scope takes fields at the place; after a `$` in a value. */
internal fun suggestFields(expression: PsiElement, place: MongoJSExpressionPlace, stContext: MongoJSStatementContext, result: CompletionResultSet) {
  val scope = stContext.statementScope ?: return
  if (place !in scope.allowedFieldPlaces) return
  val helper = expression.getMongoHelper() ?: return
  val collectionExpr = stContext.collectionExpr ?: return
  val collection = collectionName(collectionExpr, helper) ?: return
  val prefix = if (place.fieldStartsWithDollar) "$" else ""
  getMongoScope(expression).collections.filter { it.name == collection }
    .flatMap { it.getDasChildren(ObjectKind.COLUMN).toList() }
    .map { it.name }.distinct()
    .forEach { result.addElement(createLookupElement(prefix + it, ObjectKind.COLUMN)) }
}

/** The operators of the statement's scope at the expression. */
internal fun suggestOperators(stContext: MongoJSStatementContext, result: CompletionResultSet) {
  stContext.statementScope?.getOperators()?.forEach { result.addElement(createLookupElement(it, it.name)) }
}

/** The name of the collection an expression stands for: `orders` of `db.orders` and of `db.getCollection("orders")`. */
private fun collectionName(expression: PsiElement, helper: MongoJSResolveHelper): String? {
  val method = helper.getCalleeReferenceExpr(expression)
  if (method != null) {
    if ((method.reference as? PsiQualifiedReference)?.referenceName != "getCollection") return null
    return helper.getCalleeArguments(expression)?.firstOrNull()?.let { helper.getName(it) }
  }
  val ref = expression.reference as? PsiQualifiedReference ?: return null
  val name = ref.referenceName ?: return null
  val qualifier = ref.qualifier ?: return name
  // a dotted name, as db.system.users, names the collection "system.users"
  return if (helper.getMongoType(qualifier) == MongoJSType.COLLECTION) collectionName(qualifier, helper)?.let { "$it.$name" } else name
}
