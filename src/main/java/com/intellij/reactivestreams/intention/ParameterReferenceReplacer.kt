package com.intellij.reactivestreams.intention

import com.intellij.psi.PsiManager
import org.jetbrains.uast.UElement
import org.jetbrains.uast.USimpleNameReferenceExpression
import org.jetbrains.uast.UVariable
import org.jetbrains.uast.generate.UastElementFactory
import org.jetbrains.uast.generate.replace
import org.jetbrains.uast.visitor.AbstractUastVisitor

/**
 * Rewrites, in place, each reference to one lambda parameter into a reference to another variable, so that a body
 * written for the first lambda reads the second one's parameter.
 */
class ParameterReferenceReplacer(
  private val replaced: UVariable,
  private val replacement: UVariable,
  private val factory: UastElementFactory,
  private val psiManager: PsiManager,
) : AbstractUastVisitor() {

  override fun visitElement(node: UElement): Boolean {
    // Only a simple name that refers to the replaced parameter is rewritten. Returning true stops
    // the visit from going below a matched reference.
    if (node !is USimpleNameReferenceExpression || !refersToReplaced(node)) return false
    // If the replacement has no name, or no reference can be built, the old reference stays as it
    // is.
    val name = replacement.name ?: return true
    val newReference = factory.createSimpleReference(name, node.sourcePsi) ?: return true
    node.replace(newReference)
    return true
  }

  /**
   * If either the reference or the parameter has no PSI, this falls back to comparing the written
   * name with the parameter's name.
   */
  private fun refersToReplaced(reference: USimpleNameReferenceExpression): Boolean {
    val target = reference.resolve()
    val parameter = replaced.sourcePsi
    return if (target != null && parameter != null) psiManager.areElementsEquivalent(target, parameter)
    else reference.identifier == replaced.name
  }
}
