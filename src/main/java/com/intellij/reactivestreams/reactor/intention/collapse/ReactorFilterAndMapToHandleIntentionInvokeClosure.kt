/*
 * Builds a method call through the UAST factory whose receiver is a plain reference named sink and
 * whose only argument is the given value.
 */
package com.intellij.reactivestreams.reactor.intention.collapse

import com.intellij.psi.PsiElement
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.UastCallKind
import org.jetbrains.uast.generate.UastElementFactory

/** Makes the `sink.next(value)` call that hands a mapped value on inside `handle`. */
internal class ReactorFilterAndMapToHandleIntentionInvokeClosure(private val factory: UastElementFactory) {
  /**
   * Null when the factory cannot build the call; context is the element both the reference and the
   * call are created against.
   */
  fun invoke(value: UExpression, context: PsiElement): UCallExpression? =
    factory.createCallExpression(
      receiver = factory.createSimpleReference("sink", context),
      methodName = "next",
      parameters = listOf(value),
      expectedReturnType = null,
      kind = UastCallKind.METHOD_CALL,
      context = context
    )
}
