/*
 * Models one @CacheInvalidate occurrence; its cache names come from MnCacheBaseElement.
 */
package com.intellij.micronaut.jam.cache.model;

import com.intellij.jam.JamService;
import com.intellij.psi.PsiAnnotation;
import com.intellij.semantic.SemKey;

/** Micronaut's @CacheInvalidate: drops entries of caches; repeatable. */
public class MnCacheInvalidate extends MnCacheBaseElement {
  public static final String ANNOTATION = "io.micronaut.cache.annotation.CacheInvalidate";
  public static final SemKey<MnCacheInvalidate> REPEATABLE_JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("MnCacheInvalidate");

  public MnCacheInvalidate(PsiAnnotation annotation) {
    super(annotation);
  }
}
