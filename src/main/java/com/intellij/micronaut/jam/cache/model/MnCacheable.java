package com.intellij.micronaut.jam.cache.model;

import com.intellij.jam.JamService;
import com.intellij.psi.PsiAnnotation;
import com.intellij.semantic.SemKey;

/** Micronaut's @Cacheable: caches a method's results (or those of all methods of a class). */
public class MnCacheable extends MnCacheBaseElement {
  public static final String ANNOTATION = "io.micronaut.cache.annotation.Cacheable";
  /**
   * A plain key, read on classes and methods, with one element for each owner.
   */
  public static final SemKey<MnCacheable> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("MnCacheable");

  public MnCacheable(PsiAnnotation annotation) {
    super(annotation);
  }
}
