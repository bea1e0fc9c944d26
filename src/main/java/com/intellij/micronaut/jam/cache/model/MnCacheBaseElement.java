/*
 * Holds one cache annotation and reads the cache names from it; equality and hash depend on the
 * annotation and the exact subclass.
 */
package com.intellij.micronaut.jam.cache.model;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiLiteral;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/** A cache annotation that names caches in its "value" or "cacheNames" attribute (the two are aliases). */
public abstract class MnCacheBaseElement implements MnCacheElement {
  private final PsiAnnotation myAnnotation;

  protected MnCacheBaseElement(PsiAnnotation annotation) {
    myAnnotation = annotation;
  }

  @Override
  public PsiAnnotation getAnnotation() {
    return myAnnotation;
  }

  /** The cache names the annotation gives; empty when it gives none. */
  public Set<String> getCacheNames() {
    // Insertion order keeps the "value" names first, and the set drops repeats: value={"a","b"}
    // with cacheNames="a" gives [a, b].
    Set<String> names = new LinkedHashSet<>();
    if (myAnnotation == null) return names;
    for (String attribute : new String[]{"value", "cacheNames"}) {
      // arrayAttributeValues accepts a single value as well as an array, so @Cacheable("a") counts
      // too; only non-empty string literals are kept.
      for (PsiAnnotationMemberValue value : AnnotationUtil.arrayAttributeValues(myAnnotation.findAttributeValue(attribute))) {
        if (value instanceof PsiLiteral literal && literal.getValue() instanceof String name && !name.isEmpty()) names.add(name);
      }
    }
    return names;
  }

  @Override
  public boolean equals(Object o) {
    // The classes must match exactly, so wrappers of different kinds are never equal, even when
    // their annotations are.
    return o != null && o.getClass() == getClass() && Objects.equals(((MnCacheBaseElement)o).myAnnotation, myAnnotation);
  }

  @Override
  public int hashCode() {
    return Objects.hash(getClass(), myAnnotation);
  }
}
