/*
 * Works out, for a PSI element inside a Mongo shell JavaScript statement, its collection
 * expression, enclosing call and statement scope. When the element sits under a parent property
 * key, each lazy property asks that key's own context, so lookup climbs outward key by key until a
 * key has no enclosing key; there the collection and call come from the statement itself. At that
 * level the scope comes from the resolved method and argument index; below it, each key's symbol
 * produces the scope for its children.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve.context

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.dialects.mongo.js.extractParentPropertyKey
import com.intellij.sql.dialects.mongo.js.extractStatementCollectionExpr
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSArgument
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSField
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSMethod
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSOperator
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSSymbol

class MongoJSStatementContext(val element: PsiElement) {
  /**
   * Each scope lists the expression places where field names are allowed; scopeName picks the
   * operator table and may differ from the constant's name.
   */
  enum class StatementScope(scopeName: String, vararg val allowedFieldPlaces: MongoJSExpressionPlace) {
    QUERY("QUERY", MongoJSExpressionPlace.PROPERTY_KEY),
    QUERY_FIELDS("QUERY_FIELDS", MongoJSExpressionPlace.PROPERTY_KEY),
    QUERY_EXPRESSION("QUERY_EXPRESSION", MongoJSExpressionPlace.PROPERTY_KEY),
    QUERY_GEOSPEC("QUERY_GEOSPEC"),
    QUERY_TEXT("QUERY_TEXT"),
    PROJECTION("PROJECTION", MongoJSExpressionPlace.PROPERTY_KEY),
    PROJECTION_EXPRESSION("PROJECTION_EXPRESSION", MongoJSExpressionPlace.PROPERTY_KEY),
    UPDATE_STAGE("UPDATE_STAGE"),
    UPDATE("UPDATE", MongoJSExpressionPlace.PROPERTY_KEY),
    UPDATE_EXPRESSION("UPDATE_EXPRESSION"),
    DOCUMENT("DOCUMENT", MongoJSExpressionPlace.PROPERTY_KEY),
    FIELD("FIELD", MongoJSExpressionPlace.TOP_CALLEE_VALUE),
    INDEX("INDEX", MongoJSExpressionPlace.PROPERTY_KEY),
    SORTING("SORTING", MongoJSExpressionPlace.PROPERTY_VALUE),
    AGGREGATION_STAGE("AGGREGATION_STAGE"),
    AGGREGATION_GROUP("AGGREGATION_GROUP", MongoJSExpressionPlace.PROPERTY_KEY),
    AGGREGATION_PROJECTION("AGGREGATION_PROJECTION", MongoJSExpressionPlace.PROPERTY_KEY),
    AGGREGATION_EXPRESSION("AGGREGATION_EXPRESSION", MongoJSExpressionPlace.PROPERTY_KEY, MongoJSExpressionPlace.PROPERTY_VALUE),
    AGGREGATION_ACCUMULATION("AGGREGATION_ACCUMULATION", MongoJSExpressionPlace.PROPERTY_VALUE),
    AGGREGATION_STAGE_DOCUMENT("AGGREGATION_STAGE_EXPRESSION", MongoJSExpressionPlace.PROPERTY_KEY);

    fun getOperator(name: String) = operatorMap[name]

    fun getOperators() = operatorMap.values

    /**
     * The loader runs on the first getOperator or getOperators call for a constant and the map is
     * reused afterwards; getOperator gives null for an unknown name.
     */
    private val operatorMap: Map<String, MongoJSOperator> by lazy(MongoJSScopeOperatorMapLoader(scopeName))

    companion object {
      // Matches the constant's name, not scopeName, so "AGGREGATION_STAGE_DOCUMENT" is found but
      // "AGGREGATION_STAGE_EXPRESSION" is not; null or no match gives null.
      fun from(name: String?) = values().find { it.name == name }
    }
  }

  /**
   * Parent property key that corresponds to current scope
   *   ...
   *   method({ a: { b: { c: {hello.world} } } })
   *       like here ^
   *
   */
  val scopePropertyKey by lazy { element.extractParentPropertyKey(false) }


  /**
   * Parent property key that corresponds to virtual field
   *   ...
   *   method({ a: {hello.world} })
   *        like here ^
   */
  val fieldQualifierPropertyKey by lazy { element.extractParentPropertyKey(true) }

  /**
   * Collection expression in statement
   *   db.collection.method(), db.getCollection("name").method(), collection.method()
   *            like here ^              ^                                   ^
   */
  val collectionExpr: PsiElement? by lazy {
    // Delegation repeats up to the outermost key, so every nested level shares the statement's
    // collection expression.
    if (scopePropertyKey != null) scopePropertyKey?.getMongoContext()?.collectionExpr
    else element.extractStatementCollectionExpr()
  }

  /**
   * Callee expression in statement
   *   ...
   *   .method

   *   ...
   *   .aggregate
   *
   */
  val callee: PsiElement? by lazy {
    // Without an enclosing key, the call is the parent of the nearest ancestor accepted by
    // MongoJSCalleeArgumentsCondition; no helper or no such ancestor gives null.
    if (scopePropertyKey != null) scopePropertyKey?.getMongoContext()?.callee
    else element.getMongoHelper()?.let { helper ->
      PsiTreeUtil.findFirstParent(element, MongoJSCalleeArgumentsCondition(helper))?.parent
    }
  }

  /**
   * No callee or no resolved method gives false.
   */
  fun requireSmartFieldsResolve(): Boolean {
    val calleeExpr = calleeExpr ?: return false
    return calleeExpr.resolveSymbols().filterIsInstance<MongoJSMethod>().firstOrNull()?.name == "aggregate"
  }

  /**
   * At top level the method maps the argument position to a scope, e.g. an element in the second
   * argument asks getScope(1); an element outside every argument gives null.
   */
  val statementScope: StatementScope? by lazy {
    if (scopePropertyKey != null) scopePropertyKey?.getMongoContext()?.producedStatementScope
    else calleeExpr?.resolveSymbols()?.filterIsInstance<MongoJSMethod>()
      ?.firstOrNull()?.getScope(calleeArgIndex ?: return@lazy null)
  }

  /**
   * A getter, so the reference expression is looked up again on each access.
   */
  private val calleeExpr: PsiElement?
    get() {
      val call = callee ?: return null
      return element.getMongoHelper()?.getCalleeReferenceExpr(call)
    }

  // Position of the callee argument that contains the element, if any
  private val calleeArgIndex: Int?
    get() {
      val call = callee ?: return null
      val helper = element.getMongoHelper() ?: return null
      val calleeArg = PsiTreeUtil.findFirstParent(element, MongoJSStatementContextCalleeArgIndexCalleeArgClosure(call, helper))
      // indexOfFirst returns -1 when the enclosing argument is not among the call's arguments, and
      // that becomes null.
      return helper.getCalleeArguments(call)?.indexOfFirst { it == calleeArg }?.let { if (it >= 0) it else null }
    }

  // Scope that the symbol of this property key imposes on its nested properties
  private val producedStatementScope: StatementScope?
    get() {
      val helper = element.getMongoHelper() ?: return null
      if (!helper.isPropertyKey(element)) return null

      // Only the first resolved symbol counts: an operator brings its own scope, while an argument
      // or field adjusts the scope this key itself sits in.
      return element.resolveSymbols().firstOrNull()?.let {
        when (it) {
          is MongoJSOperator -> it.scope
          is MongoJSArgument -> it.modifyScope(statementScope)
          is MongoJSField -> it.modifyScope(statementScope)
          else -> null
        }
      }
    }

  private fun PsiElement.resolveSymbols(): List<MongoJSSymbol> {
    // Non-poly-variant references give an empty list, and results without a Mongo symbol are
    // dropped.
    return (reference as? PsiPolyVariantReference)?.multiResolve(true)?.mapNotNull { result -> getMongoHelper()?.getSymbol(result) } ?: listOf()
  }
}
