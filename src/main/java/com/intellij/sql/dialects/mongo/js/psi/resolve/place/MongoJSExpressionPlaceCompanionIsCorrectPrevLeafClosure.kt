package com.intellij.sql.dialects.mongo.js.psi.resolve.place

import com.intellij.psi.PsiElement
import com.intellij.psi.util.elementType

/** Takes the leaves that are neither white space nor comments. */
internal object MongoJSExpressionPlaceCompanionIsCorrectPrevLeafClosure : (PsiElement) -> Boolean {
  /**
   * A leaf with no element type also counts.
   */
  override fun invoke(leaf: PsiElement): Boolean = leaf.elementType !in MongoJSExpressionPlace.WS_AND_COMMENTS
}
