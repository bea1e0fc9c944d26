// Stand-in for the IDE platform's Kotlin PSI tree helpers: only what this project calls.
@file:JvmName("PsiTreeUtilKt")

package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

val PsiElement.elementType: IElementType?
  get() = node?.elementType

fun PsiElement.isAncestor(element: PsiElement, strict: Boolean = false): Boolean =
  PsiTreeUtil.isAncestor(this, element, strict)

/** The nearest leaf before this element that the filter takes. */
fun PsiElement.prevLeaf(filter: (PsiElement) -> Boolean): PsiElement? {
  var leaf = PsiTreeUtil.prevLeaf(this)
  while (leaf != null && !filter(leaf)) leaf = PsiTreeUtil.prevLeaf(leaf)
  return leaf
}
