/*
 * Detects whether the Volley library is on the project's classpath and recognizes the constructor
 * parameter that carries a Volley request's URL. For the framework request classes, a parameter
 * named "url" qualifies directly. For custom subclasses, the constructor body is scanned for a
 * call to a Volley request class's constructor, and the reference passed as its "url" argument is
 * resolved. That result is cached per constructor and compared with the parameter being checked.
 */
package com.intellij.javahttp.android

import com.intellij.jam.JavaLibraryUtils
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiParameter
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UObjectLiteralExpression
import org.jetbrains.uast.UReferenceExpression
import org.jetbrains.uast.UastCallKind
import org.jetbrains.uast.getContainingUClass
import org.jetbrains.uast.getParameterForArgument
import org.jetbrains.uast.getParentOfType
import org.jetbrains.uast.toUElement
import org.jetbrains.uast.toUElementOfExpectedTypes
import org.jetbrains.uast.visitor.AbstractUastVisitor

internal fun hasAndroidVolley(project: Project): Boolean =
  JavaLibraryUtils.hasLibraryClass(project, "com.android.volley.Request")

/**
 * Only anonymous object literals count, and only when their direct superclass is a Volley request
 * class, so a deeper subclass chain is not matched.
 */
internal fun isAnonymousRequestClassConstructor(call: UCallExpression): Boolean {
  if (call !is UObjectLiteralExpression) return false

  val psiClass = call.declaration.javaPsi
  val superClass = psiClass.superClass
  return superClass != null && superClass.qualifiedName in ANDROID_VOLLEY_REQUEST_CLASSES
}

internal fun isRequestUrlParameter(parameter: PsiParameter): Boolean {
  val element = parameter.toUElement() ?: return false
  val method = element.getParentOfType<UMethod>(true)
  if (method == null) return false

  // The method's source PSI is the cache key below, so a method without one cannot be checked.
  val methodPsi: PsiElement = method.sourcePsi ?: return false

  // framework request subclasses
  if (parameter.name == "url" && method.getContainingUClass()?.qualifiedName in ANDROID_VOLLEY_REQUEST_CLASSES) return true

  // custom subclasses of framework classes
  val urlParameter = CachedValuesManager.getManager(parameter.project).getCachedValue(methodPsi,
      object : CachedValueProvider<PsiElement?> {
        override fun compute(): CachedValueProvider.Result<PsiElement?> {
          val targetParameter = getRequestConstructorUrlParameter(methodPsi)
          val containingFile = methodPsi.containingFile
          val definedInFile = containingFile?.virtualFile
          val project = methodPsi.project
          // Library files change only when project roots change, so their cached value depends on
          // roots alone. Project sources also depend on the PSI modification count, so edits to
          // the constructor recompute the value.
          if (definedInFile != null && ProjectFileIndex.getInstance(project).isInLibrary(definedInFile)) {
            return CachedValueProvider.Result.createSingleDependency(
                targetParameter, ProjectRootManager.getInstance(project)
            )
          }
          return CachedValueProvider.Result.create(
              targetParameter, PsiModificationTracker.MODIFICATION_COUNT, ProjectRootManager.getInstance(project)
          )
        }
      }
  ) // find the super class constructor corresponding to this constructor, and get the 'url' parameter wrapper, it'll be our element
  // For example, a constructor (String u) that calls super(Method.GET, u, listener) resolves its
  // url argument to u, so u matches here.
  return urlParameter != null && PsiManager.getInstance(parameter.project).areElementsEquivalent(parameter, urlParameter)
}

private fun getRequestConstructorUrlParameter(constructorMethodPsi: PsiElement): PsiElement? {
  val method = constructorMethodPsi.toUElementOfExpectedTypes(UMethod::class.java)
  if (method == null) return null

  val ref = Ref<PsiElement?>()
  method.accept(object: AbstractUastVisitor() {
    override fun visitCallExpression(node: UCallExpression): Boolean {
      // Non-constructor calls fall through to the default traversal, so constructor calls nested
      // inside them are still found.
      if (node.kind != UastCallKind.CONSTRUCTOR_CALL) return super.visitCallExpression(node)

      val resolved = node.resolve()
      if (resolved != null && resolved.containingClass?.qualifiedName in ANDROID_VOLLEY_REQUEST_CLASSES) {
        node.valueArguments.forEach { arg ->
          run {
            val superCallParam = node.getParameterForArgument(arg)
            if (superCallParam?.name == "url" && arg is UReferenceExpression) {
              val element = arg.resolve()
              if (element != null) {
                ref.set(element)
                // This non-local return leaves visitCallExpression itself, because forEach and run
                // are inline.
                return true
              }
            }
          }
        }
      }
      // Returning true skips this call's children. If several calls match, a later one overwrites
      // the element in ref.
      return true
    }
  })
  // This is null when no Volley constructor call is found or when its url argument is not a
  // resolvable reference, such as a string literal.
  return ref.get()
}
