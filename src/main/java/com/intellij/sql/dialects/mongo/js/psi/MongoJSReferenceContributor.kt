/*
 * Attaches one Mongo reference to each JavaScript reference expression and literal that a Mongo
 * helper serves. The reference takes its qualifier from the reference expression, and its name
 * either from that expression or, for a literal, from the helper's unquoted text. Resolution then
 * runs through MongoJSReference.multiResolve.
 */
package com.intellij.sql.dialects.mongo.js.psi

import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.PlatformPatterns
import com.intellij.patterns.StandardPatterns
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper
import com.intellij.util.ProcessingContext

/** Gives the names and literals of JavaScript code that a Mongo helper serves their `MongoJSReference`. */
class MongoJSReferenceContributor : PsiReferenceContributor() {
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    val mongoCode: ElementPattern<PsiElement> = StandardPatterns.or<PsiElement>(
      PlatformPatterns.psiElement(JSReferenceExpression::class.java),
      PlatformPatterns.psiElement(JSLiteralExpression::class.java))
    registrar.registerReferenceProvider(mongoCode, object : PsiReferenceProvider() {
      override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
        // Elements outside Mongo code get no reference at all.
        val helper = getMongoHelper(element) ?: return PsiReference.EMPTY_ARRAY
        return arrayOf(object : MongoJSReference(element) {
          // A literal has no qualifier, so it resolves as a property key or as a top-level
          // function.
          override fun getQualifier(): PsiElement? = (element as? JSReferenceExpression)?.qualifier
          // A literal has no reference name of its own, so the helper strips its quotes: `'users'`
          // gives users.
          override fun getReferenceName(): String? = (element as? JSReferenceExpression)?.referenceName ?: helper.getName(element)
        })
      }
    })
  }
}
