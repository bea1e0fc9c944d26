package com.intellij.sql.dialects.mongo.js.psi

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.PsiQualifiedReference
import com.intellij.psi.ResolveResult
import com.intellij.sql.dialects.mongo.js.psi.resolve.MongoJSSymbolResolveResult
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSField
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSSymbol

/**
 * A name in Mongo shell code: a member of its qualifier's type, an operator or field as a property key, or a
 * top-level function.
 */
abstract class MongoJSReference(private val myElement: PsiElement) : PsiPolyVariantReference, PsiQualifiedReference {
  override fun getElement(): PsiElement = myElement

  /**
   * Gives an element only when exactly one symbol matches; no match or several matches give null.
   * The element is always the name itself, never a declaration.
   */
  override fun resolve(): PsiElement? = multiResolve(false).singleOrNull()?.element

  override fun multiResolve(incompleteCode: Boolean): Array<ResolveResult> {
    // With no name, or outside Mongo code, the reference resolves to nothing.
    val name = referenceName ?: return ResolveResult.EMPTY_ARRAY
    val helper = myElement.getMongoHelper() ?: return ResolveResult.EMPTY_ARRAY
    val qualifier = qualifier
    val symbols: List<MongoJSSymbol> = when {
      // An UNKNOWN qualifier type has no members, so the name resolves to nothing. Members sharing
      // the name all come back.
      qualifier != null -> helper.getMongoType(qualifier).getMembers(qualifier.text).filter { it.name == name }
      // a key is an operator of the scope it is in, else a field of the documents
      helper.isPropertyKey(myElement) -> listOf(myElement.getMongoContext().statementScope?.getOperator(name) ?: MongoJSField(name))
      else -> MongoJSSymbol.topLevelSymbols.filter { it.name == name }
    }
    return symbols.map { MongoJSSymbolResolveResult(it, myElement) }.toTypedArray()
  }
}
