/*
 * Walks a map lambda's body as a UAST visitor and rewrites returns in place through the shared
 * sink call builder; the map call given at construction tells which lambda counts as the map's
 * own, and the intention supplies the lookups.
 */
package com.intellij.reactivestreams.reactor.intention.collapse

import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UElement
import org.jetbrains.uast.ULambdaExpression
import org.jetbrains.uast.UReturnExpression
import org.jetbrains.uast.generate.UastElementFactory
import org.jetbrains.uast.generate.replace
import org.jetbrains.uast.visitor.AbstractUastVisitor

/**
 * Visits a multi-statement map body and turns each return of the map lambda into `sink.next(value)`; returns of
 * lambdas nested in the body are theirs and stay.
 */
internal class ReactorFilterAndMapToHandleIntentionInvokeThenBodyClosure(
  private val intention: ReactorFilterAndMapToHandleIntention,
  private val map: UCallExpression,
  private val psiPostprocessKey: Key<(PsiElement) -> Unit>,
  private val sinkNextCall: ReactorFilterAndMapToHandleIntentionInvokeClosure,
  private val factory: UastElementFactory,
) : AbstractUastVisitor() {

  override fun visitElement(node: UElement): Boolean {
    // Returning true skips a lambda's children, so only the map's own lambda is entered; a return
    // inside a nested forEach lambda is never reached.
    if (node is ULambdaExpression) return node != with(intention) { map.getOperatorLambda() }
    if (node !is UReturnExpression) return false
    // A return whose value cannot be worked out is left as it is, and true still keeps the visitor
    // out of it.
    val value = with(intention) { node.refreshedReturnedExpressionImplicitAware() } ?: return true
    val context = node.sourcePsi ?: return true
    val call = sinkNextCall.invoke(value, context) ?: return true
    // True below keeps the visitor out of the replaced return's old subtree.
    node.replace(call)
    return true
  }
}
