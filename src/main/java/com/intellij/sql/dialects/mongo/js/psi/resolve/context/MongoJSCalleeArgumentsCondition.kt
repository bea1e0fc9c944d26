/*
 * Accepts an element only when the helper finds a callee whose arguments are that element, and the
 * callee's parent is a reference expression or an expression statement.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve.context

import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.mongo.js.psi.resolve.MongoJSResolveHelper

internal class MongoJSCalleeArgumentsCondition(private val helper: MongoJSResolveHelper) : Condition<PsiElement> {
  override fun value(e: PsiElement): Boolean {
    val callee = helper.getCalleeByArguments(e) ?: return false
    // A callee with no parent fails the check instead of throwing.
    val expressionPlace = (callee.parent ?: return false)::class.java

    return helper.referenceExpressionClass.isAssignableFrom(expressionPlace) || helper.expressionStatementClass.isAssignableFrom(expressionPlace)
  }
}
