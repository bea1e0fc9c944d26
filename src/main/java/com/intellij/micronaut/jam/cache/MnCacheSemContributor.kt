/*
 * Registers a provider for each Micronaut cache annotation, which the semantic service calls on
 * classes or methods matched by an annotation pattern; the provider wraps the found annotation in
 * its model class. register gives at most one element per owner, found by getAnnotation.
 * registerRepeatable gives one element per occurrence, found by findAnnotations, so a method with
 * two @CachePut yields two MnCachePut. The class and method flags choose the patterns:
 * @CacheConfig on classes only, @Cacheable on both, and the two container annotations on methods
 * only.
 */
package com.intellij.micronaut.jam.cache

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.micronaut.jam.cache.model.MnCacheConfig
import com.intellij.micronaut.jam.cache.model.MnCacheInvalidate
import com.intellij.micronaut.jam.cache.model.MnCacheInvalidateOperations
import com.intellij.micronaut.jam.cache.model.MnCachePut
import com.intellij.micronaut.jam.cache.model.MnCachePutOperations
import com.intellij.micronaut.jam.cache.model.MnCacheable
import com.intellij.openapi.project.Project
import com.intellij.patterns.PsiJavaPatterns
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiModifierListOwner
import com.intellij.semantic.SemContributor
import com.intellij.semantic.SemKey
import com.intellij.semantic.SemRegistrar

/** Gives the Micronaut cache model of the classes and methods that carry the cache annotations. */
internal class MnCacheSemContributor : SemContributor() {
  override fun registerSemProviders(registrar: SemRegistrar, project: Project) {
    register(registrar, MnCacheConfig.JAM_KEY, MnCacheConfig.ANNOTATION, true, false, ::MnCacheConfig)
    register(registrar, MnCacheable.JAM_KEY, MnCacheable.ANNOTATION, true, true, ::MnCacheable)
    // Repeatable annotations are always registered on both classes and methods, so they take no
    // flags.
    registerRepeatable(registrar, MnCachePut.REPEATABLE_JAM_KEY, MnCachePut.ANNOTATION, ::MnCachePut)
    registerRepeatable(registrar, MnCacheInvalidate.REPEATABLE_JAM_KEY, MnCacheInvalidate.ANNOTATION, ::MnCacheInvalidate)
    register(registrar, MnCachePutOperations.JAM_KEY, MnCachePutOperations.ANNOTATION, false, true, ::MnCachePutOperations)
    register(registrar, MnCacheInvalidateOperations.JAM_KEY, MnCacheInvalidateOperations.ANNOTATION, false, true, ::MnCacheInvalidateOperations)
  }

  private fun <T> register(registrar: SemRegistrar, key: SemKey<T>, annotation: String, classes: Boolean, methods: Boolean,
                           create: (PsiAnnotation) -> T) {
    // The patterns match only classes and methods, which are both PsiModifierListOwner, so the
    // cast holds; the result is null when the annotation is not found.
    val provider = { element: PsiElement -> (element as PsiModifierListOwner).getAnnotation(annotation)?.let(create) }
    if (classes) registrar.registerSemElementProvider(key, PsiJavaPatterns.psiClass().withAnnotation(annotation), provider)
    if (methods) registrar.registerSemElementProvider(key, PsiJavaPatterns.psiMethod().withAnnotation(annotation), provider)
  }

  private fun <T> registerRepeatable(registrar: SemRegistrar, key: SemKey<T>, annotation: String, create: (PsiAnnotation) -> T) {
    // Every matching annotation on the owner is wrapped, in the order findAnnotations returns
    // them.
    val provider = { element: PsiElement ->
      AnnotationUtil.findAnnotations(element as PsiModifierListOwner, setOf(annotation)).map(create)
    }
    registrar.registerRepeatableSemElementProvider(key, PsiJavaPatterns.psiClass().withAnnotation(annotation), provider)
    registrar.registerRepeatableSemElementProvider(key, PsiJavaPatterns.psiMethod().withAnnotation(annotation), provider)
  }
}
