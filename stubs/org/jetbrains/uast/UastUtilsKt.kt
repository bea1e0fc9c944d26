// Stand-in for UAST's Kotlin helpers of UastUtils: only what this project calls.
@file:JvmName("UastUtilsKt")

package org.jetbrains.uast

import com.intellij.psi.PsiParameter

/** The nearest UAST parent of the type (or the element itself when not strict). */
inline fun <reified T : UElement> UElement.getParentOfType(strict: Boolean = true): T? {
  var element: UElement? = if (strict) uastParent else this
  while (element != null) {
    if (element is T) return element
    element = element.uastParent
  }
  return null
}

fun UElement.getContainingUClass(): UClass? = getParentOfType<UClass>(true)

/** The parameter of the called method that the argument is passed to. */
fun UCallExpression.getParameterForArgument(arg: UExpression): PsiParameter? {
  val index = valueArguments.indexOf(arg)
  val parameters = resolve()?.parameterList?.parameters ?: return null
  return if (index >= 0 && index < parameters.size) parameters[index] else null
}
