// Stand-in for the microservices plug-in's UastUrlAttributeUtils: only what this project calls.
package com.intellij.microservices.uast.url

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiModifierListOwner

object UastUrlAttributeUtils {
  /** Whether the declaration is marked @Deprecated. */
  @JvmStatic
  fun isUastDeclarationDeprecated(element: PsiElement?): Boolean =
    element is PsiModifierListOwner && element.getAnnotation("java.lang.Deprecated") != null
}
