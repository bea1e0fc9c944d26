package com.intellij.ws.rest.model.jam;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiMethod;
import com.intellij.ws.rest.constants.RSAnnotations;

/**
 * A JAX-RS resource method with its @Path annotation (javax or jakarta).
 */
public class RSJamPsiMethodPath {
  private final PsiMethod myMethod;

  public RSJamPsiMethodPath(PsiMethod method) {
    myMethod = method;
  }

  public PsiMethod getPsiElement() {
    return myMethod;
  }

  /** The @Path annotation of the method, or null. */
  public PsiAnnotation getAnnotation() {
    for (String name : RSAnnotations.PATH.all()) {
      PsiAnnotation annotation = myMethod.getAnnotation(name);
      if (annotation != null) return annotation;
    }
    return null;
  }
}
