/*
 * Models the container annotation; its getCaches wraps every nested annotation as an
 * MnCacheInvalidate.
 */
package com.intellij.micronaut.jam.cache.model;

import com.intellij.jam.JamService;
import com.intellij.psi.PsiAnnotation;
import com.intellij.semantic.SemKey;

/** Micronaut's @InvalidateOperations: several @CacheInvalidate of a method. */
public class MnCacheInvalidateOperations extends MnCacheOperations {
  public static final String ANNOTATION = "io.micronaut.cache.annotation.InvalidateOperations";
  public static final SemKey<MnCacheInvalidateOperations> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("MnCacheInvalidateOperations");

  public MnCacheInvalidateOperations(PsiAnnotation annotation) {
    super(annotation);
  }

  @Override
  protected MnCacheBaseElement createCache(PsiAnnotation annotation) {
    // Called by MnCacheOperations.getCaches for each nested annotation, so the names are read the
    // same way as for a lone @CacheInvalidate.
    return new MnCacheInvalidate(annotation);
  }
}
