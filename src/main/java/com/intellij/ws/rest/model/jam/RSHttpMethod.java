package com.intellij.ws.rest.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.psi.PsiMethod;
import com.intellij.semantic.SemKey;

/**
 * A JAX-RS resource method with its HTTP method annotation (@GET, @POST, ... or one the module declares).
 */
public abstract class RSHttpMethod implements JamElement {
  /**
   * A sub-key of the general JAM element key. These elements are thus typed under their own key
   * within the JAM element family.
   */
  public static final SemKey<RSHttpMethod> RS_HTTP_METHOD_JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("RSHttpMethod");

  /**
   * The annotated method. isValid calls it without a null check, so it must not return null.
   */
  public abstract PsiMethod getPsiElement();

  /** The short name of the HTTP method annotation, such as "GET". */
  public abstract String getShortAnnoName();

  /** Whether the method's PSI is still alive. */
  public boolean isValid() {
    return getPsiElement().isValid();
  }
}
