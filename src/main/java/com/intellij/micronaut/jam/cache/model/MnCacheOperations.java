/*
 * Base of the container annotations: getCaches reads the container's "value" and lets the subclass
 * wrap each nested annotation through createCache.
 */
package com.intellij.micronaut.jam.cache.model;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;

import java.util.ArrayList;
import java.util.List;

/** A container annotation whose "value" holds several cache annotations of one kind. */
public abstract class MnCacheOperations implements JamElement {
  private final PsiAnnotation myAnnotation;

  protected MnCacheOperations(PsiAnnotation annotation) {
    myAnnotation = annotation;
  }

  /**
   * Turns one nested annotation into the subclass's kind of element.
   */
  protected abstract MnCacheBaseElement createCache(PsiAnnotation annotation);

  /** The cache annotations the container holds. */
  public List<MnCacheBaseElement> getCaches() {
    List<MnCacheBaseElement> caches = new ArrayList<>();
    // With no annotation the result is an empty list.
    if (myAnnotation == null) return caches;
    for (PsiAnnotationMemberValue value : AnnotationUtil.arrayAttributeValues(myAnnotation.findAttributeValue("value"))) {
      // Values that are not annotations are skipped; a single nested annotation written without
      // braces is still found by arrayAttributeValues.
      if (value instanceof PsiAnnotation annotation) caches.add(createCache(annotation));
    }
    return caches;
  }
}
