package com.intellij.sql.dialects.mongo.js.psi

import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.psi.tree.IElementType

/** `use <database>` of the Mongo shell: a statement whose reference names the database to switch to. */
interface MongoJSUseStatement : JSElement {
  /** The element of the node the JavaScript parser marks for `use <name>`. */
  class Impl(node: ASTNode) : ASTWrapperPsiElement(node), MongoJSUseStatement

  companion object {
    /**
     * The parser marks `use <name>` with this node type. It belongs to the JavaScript language, so
     * it sits in JavaScript trees.
     */
    @JvmField
    val USE_STATEMENT = IElementType("MONGO_USE_STATEMENT", JavascriptLanguage.INSTANCE)
  }
}
