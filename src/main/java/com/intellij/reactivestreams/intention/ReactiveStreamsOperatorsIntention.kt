package com.intellij.reactivestreams.intention

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.uast.UBlockExpression
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.ULambdaExpression
import org.jetbrains.uast.UParameter
import org.jetbrains.uast.UReturnExpression

/**
 * An intention on a call of a reactive streams operator: offered at the caret's element when the library is there
 * and the subclass accepts the element.
 */
abstract class ReactiveStreamsOperatorsIntention : IntentionAction {

  /**
   * Whether the operator library is present in the project. It is checked before the subclass's
   * own test.
   */
  protected abstract fun isImplementationAvailable(project: Project): Boolean

  protected abstract fun isAvailableInternal(project: Project, editor: Editor?, element: PsiElement): Boolean

  abstract fun invoke(project: Project, editor: Editor?, element: PsiElement)

  /**
   * The library check runs first, so subclasses need not repeat it in isAvailableInternal.
   */
  fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean =
    isImplementationAvailable(project) && isAvailableInternal(project, editor, element)

  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile): Boolean {
    val element = elementAtCaret(editor, file) ?: return false
    return isAvailable(project, editor, element)
  }

  override fun invoke(project: Project, editor: Editor?, file: PsiFile) {
    val element = elementAtCaret(editor, file) ?: return
    invoke(project, editor, element)
  }

  /**
   * With no editor there is no caret. The intention is then never available, and invoke does
   * nothing.
   */
  private fun elementAtCaret(editor: Editor?, file: PsiFile): PsiElement? =
    editor?.let { file.findElementAt(it.caretModel.offset) }

  /** The lambda given as the operator's first argument. */
  fun UCallExpression.getOperatorLambda(): ULambdaExpression? = valueArguments.firstOrNull() as? ULambdaExpression

  /** The single parameter of the operator's lambda. */
  fun UCallExpression.getLambdaArgument(): UParameter? = getOperatorLambda()?.valueParameters?.singleOrNull()

  /** Whether the operator's lambda body is one expression (or a block of one). */
  fun UCallExpression.isOneLineOperatorCall(): Boolean {
    val body = getOperatorLambda()?.body ?: return false
    // A block counts only if it holds exactly one expression. An empty block or one with two
    // statements does not.
    return body !is UBlockExpression || body.expressions.size == 1
  }

  /** The value a one-line operator lambda gives back: its expression, or what its only return returns. */
  fun UCallExpression.getLambdaReturnExpresion(): UExpression? {
    // This check keeps single() below from throwing on a block of any other size.
    if (!isOneLineOperatorCall()) return null
    val body = getOperatorLambda()?.body
    val single = if (body is UBlockExpression) body.expressions.single() else body
    // A bare return with no value gives null.
    return if (single is UReturnExpression) single.returnExpression else single
  }
}

/** Stops a rewrite that cannot go on at the given element. */
fun fail(element: UElement?, message: String = "cannot rewrite"): Nothing =
  throw IllegalStateException("$message: ${element?.sourcePsi?.text ?: element}")
