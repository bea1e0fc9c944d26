/*
 * Wraps a resource method that carries a JAX-RS @Path annotation so the JAM model can hold it.
 * META creates an instance only for a method that has the annotation. getResourceValue reads the
 * path text from the annotation that getAnnotation finds, trying each name that RSAnnotations.PATH
 * lists.
 */
package com.intellij.ws.rest.model.jam;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiMethod;
import com.intellij.ws.rest.constants.RSAnnotations;

/**
 * A JAX-RS resource method with its @Path annotation (javax or jakarta).
 */
public class RSJamPsiMethodPath extends RSJamPath<PsiMethod> {
  /**
   * JAM asks this meta about methods; returning null for a method without the annotation keeps
   * that method out of the model.
   */
  public static final com.intellij.jam.reflect.JamMethodMeta<RSJamPsiMethodPath> META =
    new com.intellij.jam.reflect.JamMethodMeta<>(RSJamPsiMethodPath.class) {
      @Override
      public RSJamPsiMethodPath getJamElement(PsiMethod method) {
        return RSAnnotations.PATH.isAnnotated(method, false) ? new RSJamPsiMethodPath(method) : null;
      }
    };

  private final PsiMethod myMethod;

  public RSJamPsiMethodPath(PsiMethod method) {
    myMethod = method;
  }

  @Override
  public PsiMethod getPsiElement() {
    return myMethod;
  }

  /** The @Path annotation of the method, or null. */
  public PsiAnnotation getAnnotation() {
    // Names are tried in the order all() yields them, so if a method carries both variants, the
    // first one listed wins.
    for (String name : RSAnnotations.PATH.all()) {
      PsiAnnotation annotation = myMethod.getAnnotation(name);
      if (annotation != null) return annotation;
    }
    return null;
  }

  @Override
  public String getResourceValue() {
    PsiAnnotation annotation = getAnnotation();
    // No annotation gives a null value instead of an exception.
    return annotation == null ? null : com.intellij.ws.rest.utils.RSUtils.getAnnotationValue(annotation);
  }
}
