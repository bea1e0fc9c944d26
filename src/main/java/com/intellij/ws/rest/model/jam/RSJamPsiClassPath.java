/*
 * Builds RSJamPath elements for classes: META creates one only when the class carries @Path, and
 * getResourceValue reads the value from the first matching @Path annotation found.
 */
package com.intellij.ws.rest.model.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.ws.rest.constants.RSAnnotations;
import com.intellij.ws.rest.utils.RSUtils;

/**
 * A JAX-RS resource class (or REST client interface) with its @Path annotation (javax or jakarta).
 */
public class RSJamPsiClassPath extends RSJamPath<PsiClass> {
  public static final JamClassMeta<RSJamPsiClassPath> META = new JamClassMeta<>(RSJamPsiClassPath.class) {
    @Override
    public RSJamPsiClassPath getJamElement(PsiClass psiClass) {
      return RSAnnotations.PATH.isAnnotated(psiClass, false) ? new RSJamPsiClassPath(psiClass) : null;
    }
  };

  private final PsiClass myClass;

  public RSJamPsiClassPath(PsiClass psiClass) {
    myClass = psiClass;
  }

  @Override
  public PsiClass getPsiElement() {
    return myClass;
  }

  @Override
  public String getResourceValue() {
    // Names are tried in the order all() returns them, and the first annotation present wins; if
    // none is present, the method returns null.
    for (String name : RSAnnotations.PATH.all()) {
      PsiAnnotation annotation = myClass.getAnnotation(name);
      if (annotation != null) return RSUtils.getAnnotationValue(annotation);
    }
    return null;
  }
}
