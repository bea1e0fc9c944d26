// Stand-in for the IDE platform's AnnotationChildLink (a reference to an annotation of a member): only what this
// project calls.
package com.intellij.psi.ref;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;

public final class AnnotationChildLink {
  /** The owner's annotation of that name; an imaginary one under the owner when it has none. */
  public static PsiElementRef<PsiAnnotation> createRef(PsiModifierListOwner owner, String annoFqn) {
    PsiAnnotation annotation = owner == null ? null : AnnotationUtil.findAnnotation(owner, annoFqn);
    return annotation != null ? PsiElementRef.real(annotation) : PsiElementRef.imaginary(owner);
  }
}
