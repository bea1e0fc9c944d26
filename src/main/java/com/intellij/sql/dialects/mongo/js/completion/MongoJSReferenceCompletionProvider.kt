/*
 * Supplies completion variants for reference expressions in Mongo shell JS code. addCompletions
 * checks that the caret is in a reference expression of the helper's class and works out from the
 * original file whether that expression is a callee. A qualified reference gets collection names,
 * unless it is a call, plus the members of the qualifier's Mongo type. An unqualified reference is
 * dispatched on its expression place to fields, operators, databases, the db entry or top-level
 * symbols. The isCall flag runs through every branch: it holds back fields, operators,
 * collections, databases and db, and controls whether "()" is added to method names.
 */
package com.intellij.sql.dialects.mongo.js.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.database.model.ObjectKind
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiQualifiedReference
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoScope
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.EXPRESSION_STATEMENT
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.PROPERTY_KEY
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.PROPERTY_VALUE
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.TOP_CALLEE_VALUE
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.UNDEFINED
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.USE_STATEMENT
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSMethod
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSSymbol
import com.intellij.util.ProcessingContext

object MongoJSReferenceCompletionProvider : CompletionProvider<CompletionParameters>() {

  /**
   * Offers the fixed set of top-level symbols, named by the same isCall rule as any other symbol
   * list.
   */
  private fun suggestTopLevelSymbols(isCall: Boolean, result: CompletionResultSet) {
    suggestSymbols(MongoJSSymbol.topLevelSymbols, isCall, result)
  }

  /**
   * Adds one lookup element per symbol; for example, with isCall false a method named find is
   * inserted as find(), while a non-method symbol keeps its plain name in both cases.
   */
  private fun suggestSymbols(symbols: Collection<MongoJSSymbol>, isCall: Boolean, result: CompletionResultSet) {
    for (symbol in symbols) {
      // Methods get "()" appended unless the reference is already a callee
      val name = when {
        !isCall && symbol is MongoJSMethod -> "${symbol.name}()"
        else -> symbol.name
      }

      result.addElement(createLookupElement(symbol, name))
    }
  }

  override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
    val ref = parameters.position

    if (ref.parent is PsiErrorElement) return

    val helper = ref.getMongoHelper() ?: return
    val refExpressionClass = helper.referenceExpressionClass

    // The copy's expression is required, while a missing original expression below only makes
    // isCall false.
    val expression = ref.parent?.takeIf { refExpressionClass.isAssignableFrom(it::class.java) } ?: return
    val originalExpression = parameters.originalPosition?.parent?.takeIf {
      refExpressionClass.isAssignableFrom(it::class.java)
    }

    // isCall is judged on the original-file expression; with no original expression the reference
    // is treated as not being a callee.
    val isCall = originalExpression != null && helper.isCalleeReference(originalExpression)

    val qualifier = (expression.reference as? PsiQualifiedReference)?.qualifier
    if (qualifier != null) {

      // Collection names are held back while a call is being completed.
      if (!isCall) {
        // The name comes from the original file's reference and is null when there is no original
        // expression.
        val originalReferenceName = (originalExpression?.reference as? PsiQualifiedReference)?.referenceName
        suggestCollectionsByQualifier(qualifier, originalReferenceName, originalExpression, result)
      }

      // Members of the qualifier's Mongo type are offered whether or not this is a call;
      // getMembers also receives the qualifier's source text.
      val qualifierType = helper.getMongoType(qualifier)
      suggestSymbols(qualifierType.getMembers(qualifier.text), isCall, result)
      // Qualified references never reach the place-based branches below.
      return
    }

    // Unqualified references are dispatched by place; a null place gives no variants.
    val place = MongoJSExpressionPlace.fromIfCorrect(expression) ?: return
    when (place) {
      PROPERTY_KEY -> {
        if (!isCall) {
          val stContext = getMongoContext(expression)

          suggestFields(expression, place, stContext, result)
          suggestOperators(stContext, result)
        }
      }
      PROPERTY_VALUE,
      TOP_CALLEE_VALUE -> {
        if (!isCall) {
          val stContext = getMongoContext(expression)

          suggestFields(expression, place, stContext, result)
        }
        suggestTopLevelSymbols(isCall, result)
      }
      USE_STATEMENT -> {
        if (!isCall) {
          // Databases are deduplicated by name so each name is listed once, and distinctBy keeps
          // the first occurrence.
          val databases = getMongoScope(expression).databases.distinctBy { it.name }

          databases.forEach {
            result.addElement(createLookupElement(it))
          }
        }
      }
      EXPRESSION_STATEMENT -> {
        if (!isCall) {
          // The db entry is offered as a database-kind lookup, and only outside calls.
          result.addElement(createLookupElement("db", ObjectKind.DATABASE))
        }
        suggestTopLevelSymbols(isCall, result)
      }
      // An undefined place still gets top-level symbols, even when isCall is true.
      UNDEFINED -> {
        suggestTopLevelSymbols(isCall, result)
      }
      else -> {}
    }
  }
}
