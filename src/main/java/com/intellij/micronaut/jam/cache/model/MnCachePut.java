/*
 * Models one @CachePut occurrence; its cache names come from MnCacheBaseElement.
 */
package com.intellij.micronaut.jam.cache.model;

import com.intellij.jam.JamService;
import com.intellij.psi.PsiAnnotation;
import com.intellij.semantic.SemKey;

/** Micronaut's @CachePut: puts a method's result into caches; repeatable. */
public class MnCachePut extends MnCacheBaseElement {
  public static final String ANNOTATION = "io.micronaut.cache.annotation.CachePut";
  public static final SemKey<MnCachePut> REPEATABLE_JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("MnCachePut");

  public MnCachePut(PsiAnnotation annotation) {
    super(annotation);
  }
}
