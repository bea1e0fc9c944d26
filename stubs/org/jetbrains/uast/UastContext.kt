// Stand-in for UAST's conversion from PSI: a stand-in PSI element is its own UAST element.
@file:JvmName("UastContextKt")

package org.jetbrains.uast

import com.intellij.psi.PsiElement

/**
 * Only casts here, while UAST converts plain PSI through its language plugins.
 */
fun <T : UElement> PsiElement?.toUElement(cls: Class<out T>): T? =
  if (cls.isInstance(this)) cls.cast(this) else null

fun <T : UElement> getUastParentOfType(element: PsiElement?, cls: Class<out T>): T? {
  var current = element
  while (current != null) {
    if (cls.isInstance(current)) return cls.cast(current)
    current = current.parent
  }
  return null
}

fun <T : UElement> PsiElement?.toUElementOfExpectedTypes(vararg classes: Class<out T>): T? =
  classes.firstOrNull { it.isInstance(this) }?.cast(this)

fun PsiElement?.toUElement(): UElement? = this as? UElement

inline fun <reified T : UElement> PsiElement?.toUElementOfType(): T? = this as? T
