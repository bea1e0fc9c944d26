/*
 * Supplies completion variants inside literal expressions of Mongo shell JS code. The position in
 * the completion copy and the original position must both sit in a literal expression of the
 * helper's class. The literal's MongoJSReference then decides the branch: a qualifier that is a
 * reference expression gets collection suggestions, and an unqualified literal gets fields, and
 * sometimes operators, depending on its expression place.
 */
package com.intellij.sql.dialects.mongo.js.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.psi.PsiErrorElement
import com.intellij.sql.dialects.mongo.js.psi.MongoJSReference
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.PROPERTY_KEY
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.PROPERTY_VALUE
import com.intellij.sql.dialects.mongo.js.psi.resolve.place.MongoJSExpressionPlace.TOP_CALLEE_VALUE
import com.intellij.util.ProcessingContext

object MongoJSLiteralCompletionProvider : CompletionProvider<CompletionParameters>() {

  override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
    val literal = parameters.position

    // A caret whose parent is an error element gets no variants.
    if (literal.parent is PsiErrorElement) return

    // Without a Mongo helper there are no literal or reference classes to test against, so
    // completion stops.
    val helper = getMongoHelper(literal) ?: return
    val literalExpressionClass = helper.literalExpressionClass
    val refExpressionClass = helper.referenceExpressionClass

    val expression = literal.parent?.takeIf { literalExpressionClass.isAssignableFrom(it::class.java) } ?: return
    // The original-file counterpart is required; if it is missing or is not a literal, no variants
    // are offered.
    val originalExpression = parameters.originalPosition?.parent?.takeIf {
      literalExpressionClass.isAssignableFrom(it::class.java)
    } ?: return

    val ref = expression.references.firstOrNull { it is MongoJSReference } as? MongoJSReference ?: return
    // This may be null, and its name is then passed on as null to collection suggestion.
    val originalRef = originalExpression.references.firstOrNull { it is MongoJSReference } as? MongoJSReference

    // Only a qualifier that is a reference expression counts; any other qualifier is treated as no
    // qualifier and falls through to place-based suggestions.
    val qualifier = ref.qualifier?.takeIf {
      refExpressionClass.isInstance(it)
    }

    if (qualifier != null) {
      suggestCollectionsByQualifier(qualifier, originalRef?.referenceName, originalExpression, result)
    }
    else {
      // A null place ends completion, and places other than the three handled below add nothing.
      val place = MongoJSExpressionPlace.fromIfCorrect(expression) ?: return

      when (place) {
        // A property key gets both field names and operators; the value places below get fields
        // only.
        PROPERTY_KEY -> {
          val stContext = getMongoContext(expression)

          suggestFields(expression, place, stContext, result)
          suggestOperators(stContext, result)
        }
        PROPERTY_VALUE,
        TOP_CALLEE_VALUE -> {
          val stContext = getMongoContext(expression)

          suggestFields(expression, place, stContext, result)
        }
        else -> {}
      }
    }
  }
}
