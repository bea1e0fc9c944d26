/*
 * Tests whether an element's parent holds the arguments of one fixed callee.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve.context

import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.mongo.js.psi.resolve.MongoJSResolveHelper

internal class MongoJSStatementContextCalleeArgIndexCalleeArgClosure(private val callee: PsiElement, private val helper: MongoJSResolveHelper) : Condition<PsiElement> {
  override fun value(e: PsiElement): Boolean {
    // A missing parent, or no callee found, gives null, which never matches the non-null callee.
    val calleeByArgs = e.parent?.let { helper.getCalleeByArguments(it) }
    // Identity comparison, so only that exact PSI instance counts.
    return callee === calleeByArgs
  }
}
