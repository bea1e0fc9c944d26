package com.intellij.micronaut.jam.cache.model;

import com.intellij.jam.JamService;
import com.intellij.psi.PsiAnnotation;
import com.intellij.semantic.SemKey;

/** Micronaut's @CacheConfig: the cache names of a class, taken by its cache annotations that give none. */
public class MnCacheConfig extends MnCacheBaseElement {
  public static final String ANNOTATION = "io.micronaut.cache.annotation.CacheConfig";
  /**
   * A sub-key of JAM_ELEMENT_KEY, read by the plain provider on classes only.
   */
  public static final SemKey<MnCacheConfig> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("MnCacheConfig");

  public MnCacheConfig(PsiAnnotation annotation) {
    super(annotation);
  }
}
