/*
 * Classifies where an expression sits in a Mongo shell script, using its parent's PSI class and
 * then the statement context. from tries use-statement, expression-statement and property-key
 * parents first, then the context's scope property key, then its callee, and otherwise gives
 * UNDEFINED. fromIfCorrect first runs isCorrect, which checks that the tokens before the element
 * suit its parent kind.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve.place

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.tree.TokenSet
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.elementType
import com.intellij.psi.util.isAncestor
import com.intellij.psi.util.prevLeaf
import com.intellij.sql.dialects.mongo.js.JSElementTypes
import com.intellij.sql.dialects.mongo.js.psi.resolve.mongoContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.mongoHelper

/**
 * Only PROPERTY_VALUE sets fieldStartsWithDollar; every other place keeps false.
 */
enum class MongoJSExpressionPlace(val fieldStartsWithDollar: Boolean = false) {
  UNDEFINED,
  PROPERTY_KEY,
  PROPERTY_VALUE(true),
  TOP_CALLEE_VALUE,
  EXPRESSION_STATEMENT,
  USE_STATEMENT;

  companion object {
    internal val WS_AND_COMMENTS: TokenSet = TokenSet.create(JSElementTypes.WHITE_SPACE, *JSElementTypes.COMMENTS.types)

    /**
     * Gives null rather than UNDEFINED when the surrounding tokens fail isCorrect.
     */
    fun fromIfCorrect(expression: PsiElement): MongoJSExpressionPlace? = if (isCorrect(expression)) from(expression) else null

    fun from(expression: PsiElement): MongoJSExpressionPlace {
      val helper = expression.mongoHelper ?: return UNDEFINED
      val parent = expression.parent ?: return UNDEFINED
      val parentClass = parent::class.java

      // Parent-class checks run before the context, so a property key is never reported as
      // PROPERTY_VALUE.
      if (helper.useStatementClass.isAssignableFrom(parentClass)) return USE_STATEMENT
      if (helper.expressionStatementClass.isAssignableFrom(parentClass)) return EXPRESSION_STATEMENT
      if (helper.propertyClass.isAssignableFrom(parentClass) && helper.isPropertyKey(expression)) return PROPERTY_KEY

      val stContext = expression.mongoContext

      val scopePropertyKey = stContext.scopePropertyKey
      // Inside a scope property, the key and anything under it is UNDEFINED, and any other element
      // counts as a value; the false argument makes the key itself count as its own ancestor.
      if (scopePropertyKey != null) return if (!scopePropertyKey.isAncestor(expression, false)) PROPERTY_VALUE else UNDEFINED

      val callee = stContext.callee
      // Only an element whose parent is the arguments of the context's callee is TOP_CALLEE_VALUE.
      if (callee != null) return if (callee === helper.getCalleeByArguments(parent)) TOP_CALLEE_VALUE else UNDEFINED

      return UNDEFINED
    }

    /**
     * Parent kinds not listed below are always accepted.
     */
    private fun isCorrect(element: PsiElement): Boolean {
      val helper = element.mongoHelper ?: return false
      val parent = element.parent ?: return false
      val parentClass = parent::class.java

      return when {
        helper.propertyClass.isAssignableFrom(parentClass) -> when {
          // A key must be the property's first child, and the property must not follow an error
          // element.
          helper.isPropertyKey(element) -> element.prevSibling == null && parent.prevSibling !is PsiErrorElement
          else -> PsiTreeUtil.skipWhitespacesAndCommentsBackward(element)?.elementType == helper.separatingElementTypes.colon
        }
        // An array element must follow a comma or the opening bracket, skipping whitespace and
        // comments.
        helper.arrayLiteralExpressionClass.isAssignableFrom(parentClass) -> PsiTreeUtil.skipWhitespacesAndCommentsBackward(element)?.elementType in listOf(helper.separatingElementTypes.comma, helper.separatingElementTypes.lBracket)
        helper.useStatementClass.isAssignableFrom(parentClass) -> helper.isUseTargetReference(element)
        helper.expressionStatementClass.isAssignableFrom(parentClass) ->
          when (val prevLeaf = parent.prevLeaf(MongoJSExpressionPlaceCompanionIsCorrectPrevLeafClosure)) {
            // a preceding error leaf is accepted only when it sits inside an expression statement
            is PsiErrorElement -> helper.expressionStatementClass.isAssignableFrom((prevLeaf.parent ?: return false)::class.java)
            else -> true
          }
        else -> true
      }
    }
  }
}
