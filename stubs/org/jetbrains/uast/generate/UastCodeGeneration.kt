// Stand-in for UAST's code generation API: only what this project calls.
@file:JvmName("UastCodeGenerationPluginKt")

package org.jetbrains.uast.generate

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType
import org.jetbrains.uast.UBlockExpression
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.UIfExpression
import org.jetbrains.uast.ULambdaExpression
import org.jetbrains.uast.USimpleNameReferenceExpression
import org.jetbrains.uast.UastCallKind

/** A language's maker of new UAST elements; none is registered here unless a caller adds one. */
interface UastCodeGenerationPlugin {
  fun getElementFactory(project: Project): UastElementFactory

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<UastCodeGenerationPlugin> = ExtensionPointName.create("com.intellij.uastCodeGenerationPlugin")
  }
}

interface UastElementFactory {
  fun createIfExpression(condition: UExpression, thenBranch: UExpression, elseBranch: UExpression?, context: PsiElement?): UIfExpression?

  fun createLambdaExpression(parameters: List<UParameterInfo>, body: UExpression, context: PsiElement?): ULambdaExpression?

  fun createBlockExpression(expressions: List<UExpression>, context: PsiElement?): UBlockExpression?

  fun createCallExpression(receiver: UExpression?, methodName: String, parameters: List<UExpression>, expectedReturnType: PsiType?,
                           kind: UastCallKind, context: PsiElement? = null): UCallExpression?

  fun createSimpleReference(name: String, context: PsiElement?): USimpleNameReferenceExpression?
}

class UParameterInfo(val type: PsiType?, val suggestedName: String?)

fun ofType(suggestedName: String?, type: PsiType?): UParameterInfo = UParameterInfo(type, suggestedName)

fun UElement.getUastElementFactory(project: Project): UastElementFactory? =
  UastCodeGenerationPlugin.EP_NAME.extensionList.firstOrNull()?.getElementFactory(project)

/** The element again after a change of the tree; a stand-in element stays valid, so it is itself. */
fun <T : UElement> T.refreshed(): T? = this

/** Puts the new element's PSI in place of this one's and gives the new element back. */
@Suppress("UNCHECKED_CAST")
fun <T : UElement> UElement.replace(newElement: T): T? {
  val old = sourcePsi ?: return null
  val new = newElement.sourcePsi ?: return null
  return old.replace(new) as? T ?: newElement
}
