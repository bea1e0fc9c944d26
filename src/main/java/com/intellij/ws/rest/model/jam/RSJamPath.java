package com.intellij.ws.rest.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.psi.PsiElement;
import com.intellij.semantic.SemKey;

/**
 * A JAX-RS @Path on a resource class or method, with its path value.
 */
public abstract class RSJamPath<T extends PsiElement> implements JamElement {
  /**
   * One key for class and method paths alike, as a sub-key of the general JAM element key.
   */
  public static final SemKey<RSJamPath<?>> PATH_JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("RSJamPath");

  /** The class or method the @Path is on. */
  public abstract T getPsiElement();

  /** The path value, or null when the annotation has none. */
  public abstract String getResourceValue();

  /** Whether the class or method is still alive. */
  public boolean isPsiValid() {
    // Relies on getPsiElement never returning null.
    return getPsiElement().isValid();
  }
}
