/*
 * Maps a cache element to its annotation, which is the one navigation target of its gutter mark; a
 * null annotation gives an empty list.
 */
package com.intellij.micronaut.jam.cache

import com.intellij.micronaut.jam.cache.model.MnCacheElement
import com.intellij.psi.PsiElement
import com.intellij.util.NotNullFunction

/** A cache element's gutter target: its annotation. */
internal object MnCacheableLineMarkerCompanionCACHEABLECONVERTORClosure : NotNullFunction<MnCacheElement, Collection<out PsiElement>> {
  override fun `fun`(element: MnCacheElement): Collection<PsiElement> = listOfNotNull(element.annotation)
}
