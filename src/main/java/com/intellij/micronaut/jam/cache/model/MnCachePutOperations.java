/*
 * Models the container annotation; its getCaches wraps every nested annotation as an MnCachePut.
 */
package com.intellij.micronaut.jam.cache.model;

import com.intellij.jam.JamService;
import com.intellij.psi.PsiAnnotation;
import com.intellij.semantic.SemKey;

/** Micronaut's @PutOperations: several @CachePut of a method. */
public class MnCachePutOperations extends MnCacheOperations {
  public static final String ANNOTATION = "io.micronaut.cache.annotation.PutOperations";
  public static final SemKey<MnCachePutOperations> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("MnCachePutOperations");

  public MnCachePutOperations(PsiAnnotation annotation) {
    super(annotation);
  }

  @Override
  protected MnCacheBaseElement createCache(PsiAnnotation annotation) {
    // Called by MnCacheOperations.getCaches for each nested annotation, so
    // @PutOperations({@CachePut("a"), @CachePut("b")}) gives two MnCachePut.
    return new MnCachePut(annotation);
  }
}
