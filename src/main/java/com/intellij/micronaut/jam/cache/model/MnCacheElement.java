package com.intellij.micronaut.jam.cache.model;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiAnnotation;

/** A Micronaut cache annotation in the code. */
public interface MnCacheElement extends JamElement {
  /**
   * Can be null; the callers shown here check for that.
   */
  PsiAnnotation getAnnotation();
}
