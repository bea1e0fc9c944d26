package com.intellij.sql.dialects.mongo.js

import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiQualifiedReference
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoContext
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper

/** The JavaScript token types the Mongo shell code looks at. */
object JSElementTypes {
  @JvmField
  val WHITE_SPACE: IElementType = TokenType.WHITE_SPACE

  @JvmField
  val COMMENTS: TokenSet = TokenSet.create(JSTokenTypes.END_OF_LINE_COMMENT, JSTokenTypes.C_STYLE_COMMENT, JSTokenTypes.DOC_COMMENT)
}

/** A piece of Mongo shell code edited apart from a file, such as a console's input or a filter. */
interface MongoJSCodeFragment : PsiFile

/**
 * The key of the nearest property whose value holds this element; with [fieldQualifier], of the nearest whose key
 * names a field rather than an operator (a key that starts with "$"). The walk stops at the arguments of a call.
 */
fun PsiElement.extractParentPropertyKey(fieldQualifier: Boolean): PsiElement? {
  val helper = getMongoHelper() ?: return null
  var child: PsiElement = this
  var parent = child.parent
  // Stops at the file or at the arguments of a call, so keys of an enclosing call do not count.
  while (parent != null && parent !is PsiFile && helper.getCalleeByArguments(parent) == null) {
    if (helper.propertyClass.isInstance(parent)) {
      val key = helper.getPropertyKey(parent)
      // A key is never its own parent key, so the walk only counts properties reached through
      // their value. Example: from 5 in {a: {$gt: 5}}, fieldQualifier true gives a and false gives
      // $gt.
      if (key != null && key !== child && (!fieldQualifier || !helper.getName(key).startsWith("$"))) return key
    }
    child = parent
    parent = child.parent
  }
  return null
}

/**
 * The collection the statement of this element works on: the qualifier of its method, past the calls chained
 * before it, as `db.orders` in `db.orders.find().sort(...)`; a `getCollection(...)` call is a collection itself.
 */
fun PsiElement.extractStatementCollectionExpr(): PsiElement? {
  val helper = getMongoHelper() ?: return null
  val call = getMongoContext().callee ?: return null
  var qualifier = helper.getCalleeReferenceExpr(call)?.qualifierExpr()
  // Walks left past chained calls. Example: for sort in db.orders.find().sort(x), find() is a
  // call, so the walk moves on to db.orders, which is not a call and is returned.
  while (qualifier != null) {
    val ref = helper.getCalleeReferenceExpr(qualifier) ?: break
    if ((ref.reference as? PsiQualifiedReference)?.referenceName == "getCollection") break
    qualifier = ref.qualifierExpr()
  }
  return qualifier
}

/**
 * Null when the element has no qualified reference or the reference has no qualifier.
 */
private fun PsiElement.qualifierExpr(): PsiElement? = (reference as? PsiQualifiedReference)?.qualifier
