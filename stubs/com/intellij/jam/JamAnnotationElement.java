// Stand-in for the IDE platform's JamAnnotationElement: only what this project calls; an annotation of the JAM model.
package com.intellij.jam;

import com.intellij.psi.PsiAnnotation;

public class JamAnnotationElement {
  private final PsiAnnotation myAnnotation;

  public JamAnnotationElement(PsiAnnotation annotation) {
    myAnnotation = annotation;
  }

  public PsiAnnotation getPsiElement() {
    return myAnnotation;
  }
}
