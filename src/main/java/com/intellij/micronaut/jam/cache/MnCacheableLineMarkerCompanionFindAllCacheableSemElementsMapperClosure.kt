package com.intellij.micronaut.jam.cache

import com.intellij.micronaut.jam.cache.model.MnCacheBaseElement
import com.intellij.psi.PsiModifierListOwner
import com.intellij.semantic.SemKey
import com.intellij.semantic.SemService

/** The cache elements of the key on a class or method that carries the annotation; none when it does not. */
internal class MnCacheableLineMarkerCompanionFindAllCacheableSemElementsMapperClosure(private val service: SemService) :
  (PsiModifierListOwner, String, SemKey<out MnCacheBaseElement>) -> List<MnCacheBaseElement> {
  /**
   * The annotation is checked first, so an owner without it returns an empty list and the semantic
   * service is not asked.
   */
  override fun invoke(owner: PsiModifierListOwner, annotation: String, key: SemKey<out MnCacheBaseElement>): List<MnCacheBaseElement> =
    if (owner.hasAnnotation(annotation)) service.getSemElements(key, owner) else emptyList()
}
