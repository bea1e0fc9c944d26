/*
 * Rewrites a Reactor chain of the form receiver.filter(x -> cond).map(y -> expr) into
 * receiver.handle((x, sink) -> { if (cond) ... }), with the map body turned into a sink call
 * inside the if. findFilterAndMapCall finds the filter/map pair from the identifier under the
 * caret, whichever of the two it names. isAvailableInternal checks the pair's shape before invoke
 * edits the tree. invoke renames the map parameter to the filter parameter, builds the if, lambda
 * and handle call, swaps them into the chain and then restores caret and scroll position.
 */
package com.intellij.reactivestreams.reactor.intention.collapse

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.SyntaxTraverser
import com.intellij.reactivestreams.intention.ParameterReferenceReplacer
import com.intellij.reactivestreams.intention.ReactiveStreamsOperatorsIntention
import com.intellij.reactivestreams.intention.fail
import com.intellij.reactivestreams.reactor.ReactorCoreBundle
import com.intellij.reactivestreams.reactor.util.ReactorLibraryUtil
import com.intellij.reactivestreams.util.ReactiveStreamsUtils
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.UIdentifier
import org.jetbrains.uast.ULambdaExpression
import org.jetbrains.uast.UQualifiedReferenceExpression
import org.jetbrains.uast.UReturnExpression
import org.jetbrains.uast.UVariable
import org.jetbrains.uast.UastCallKind
import org.jetbrains.uast.UastUtils
import org.jetbrains.uast.generate.getUastElementFactory
import org.jetbrains.uast.generate.ofType
import org.jetbrains.uast.generate.refreshed
import org.jetbrains.uast.generate.replace
import org.jetbrains.uast.toUElementOfType

internal class ReactorFilterAndMapToHandleIntention : ReactiveStreamsOperatorsIntention() {

  override fun getText() = familyName

  override fun getFamilyName(): String = ReactorCoreBundle
    .message("intention.filter.and.map.to.handle.name")

  override fun isImplementationAvailable(project: Project) = ReactorLibraryUtil.hasReactorLibrary(project)

  override fun isAvailableInternal(project: Project, editor: Editor?, element: PsiElement): Boolean {
    val (filter, map) = findFilterAndMapCall(element) ?: return false
    if (map.methodName != "map" ||
        filter.methodName != "filter") return false
    // The filter's single returned expression becomes the if condition, so block-bodied filters
    // are rejected.
    if (!filter.isOneLineOperatorCall()) return false
    if (!ReactorLibraryUtil.isReactorPublisher(filter.receiverType)) return false
    // invoke needs the map lambda's parameter and body; any other argument form is not offered.
    if (map.valueArguments.getOrNull(0) !is ULambdaExpression) return false
    return true
  }

  /**
   * Prefers the refreshed return node's expression and falls back to refreshing the old expression
   * when the return node itself cannot be refreshed or has none.
   */
  internal fun UReturnExpression.refreshedReturnedExpressionImplicitAware() : UExpression? = this.refreshed()
    ?.returnExpression
    ?: this.returnExpression?.refreshed()

  override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
    val (filter, map) = findFilterAndMapCall(element) ?: return
    val factory = filter.getUastElementFactory(project) ?: return
    val filterVariable = filter.getLambdaArgument() ?: return
    val filterReturnExpression = filter.getLambdaReturnExpresion() ?: return
    val callType = map.returnType ?: return
    val mapParameterVariable = map.getLambdaArgument() ?: return
    val replacedVariable = filterVariable as UVariable
    val psiManager = PsiManager.getInstance(project)
    // Rewrites references to the map lambda's parameter into references to the filter's variable,
    // since only the filter's parameter survives in the handle lambda.
    val referenceReplacer = ParameterReferenceReplacer(mapParameterVariable, replacedVariable, factory, psiManager)

    val sinkNextCall = ReactorFilterAndMapToHandleIntentionInvokeClosure(factory)

    // A new key each call, so the traversal below only runs post-processing marked during this
    // invocation.
    val psiPostprocessKey = Key.create<(PsiElement) -> Unit>("posprocessKey")

    val thenBody = if (map.isOneLineOperatorCall()) {
      val mapReturnExpression = map.getLambdaReturnExpresion() ?: return
      // we mutate the tree in-place!
      mapReturnExpression.accept(referenceReplacer)
      // The in-place edit above can leave the old UAST stale, so map is re-resolved before its
      // return expression is read again.
      val newmap = map.refreshed() ?: fail(mapReturnExpression)
      sinkNextCall.invoke(newmap.getLambdaReturnExpresion() ?: fail(mapReturnExpression), element)
      ?: fail(mapReturnExpression)
    }
    else {
      // Multi-line map: the whole body is kept as the if branch after the visitor rewrites its
      // returns, and may attach post-processing under psiPostprocessKey.
      val mapRoot = map.getOperatorLambda()?.body ?: return
      mapRoot.accept(referenceReplacer)
      mapRoot.refreshed()!!.accept(
        ReactorFilterAndMapToHandleIntentionInvokeThenBodyClosure(this, map, psiPostprocessKey, sinkNextCall, factory))
      mapRoot
    }
    // Captured before any edit so the view can be put back after the caret moves.
    val prevScrollOffset = editor?.scrollingModel?.verticalScrollOffset

    val ifStatement = factory.createIfExpression(filterReturnExpression, thenBody, null, element)
                      ?: fail(filter, "cannot create if")
    // The lambda keeps the filter parameter's name and type; the second parameter is named sink
    // with no type given.
    val methodParams = listOf(ofType(filterVariable.name, filterVariable.type),
                              ofType("sink", null))
    val lambda = factory.createLambdaExpression(
      methodParams,
      factory.createBlockExpression(listOf(ifStatement), element)
      ?: fail(filter, "cannot create block"),
      element
    )
                 ?: fail(filter)
    // The expected type is the map call's type, so the new handle call stands in for the result of
    // the whole filter/map pair.
    val handleCall = factory.createCallExpression(
      receiver = filter.receiver,
      methodName = "handle",
      parameters = listOf(lambda),
      expectedReturnType = callType,
      kind = UastCallKind.METHOD_CALL,
      context = filter.receiver?.sourcePsi
    )
                     ?: fail(filter)


    val newhandle = filter.replace(handleCall)
                    ?: fail(map)

    // run the postprocessing attached to the copied PSI elements
    SyntaxTraverser.psiTraverser(newhandle.sourcePsi!!)
      .mapNotNull { pse -> pse.getCopyableUserData(psiPostprocessKey)?.let { pp -> pse to pp } }
      .forEach { (element, postprocess) ->
        postprocess.invoke(element)
      }

    // Replaces the qualified expression ending in the map call with the one ending in the new
    // handle call, which drops map from the chain.
    val call = map.uastParent?.replace(newhandle.uastParent ?: fail(newhandle))

    ((call as? UQualifiedReferenceExpression)?.selector as? UCallExpression)?.methodIdentifier?.sourcePsi?.textOffset?.let {
      editor?.caretModel?.moveToOffset(it)
    }

    prevScrollOffset?.let {
      editor!!.scrollingModel.scrollVertically(it)
    }
  }

  private data class FilterAndMapCall(val filter: UCallExpression, val map: UCallExpression)

  /**
   * Returns null unless the caret's call is named filter with a following call, or map with a
   * preceding call; method names are checked later.
   */
  private fun findFilterAndMapCall(element: PsiElement): FilterAndMapCall? {
    val uIdentifier = element.toUElementOfType<UIdentifier>()
    /**
     * Finds the call that the caret identifier belongs to, searching upward at most 3 levels.
     */
    val methodCall =
      UastUtils.getUCallExpression(uIdentifier, 3) ?: return null
    return when (methodCall.methodName ?: return null) {

      "filter" -> {
        val mapNext = ReactiveStreamsUtils.getNextCallInChain(methodCall) ?: return null
        FilterAndMapCall(methodCall, mapNext)
      }

      "map" -> {
        val filterPrev = ReactiveStreamsUtils.getPrevCallInChain(methodCall) ?: return null
        FilterAndMapCall(filterPrev, methodCall)
      }

      else -> null

    }
  }

}
