// Stand-in for the IDE platform's AnnotationChildLink (a reference to an annotation of a member): only what this
// project calls.
package com.intellij.psi.ref;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;

public class AnnotationChildLink {
  private final String myAnnoFqn;

  /** A link to the annotation of that name on a member. */
  public AnnotationChildLink(String annoFqn) {
    myAnnoFqn = annoFqn;
  }

  /** Adds the annotation to the member. */
  public PsiAnnotation createChild(PsiModifierListOwner member) throws com.intellij.util.IncorrectOperationException {
    return member.getModifierList().addAnnotation(myAnnoFqn);
  }

  /** The member's annotation; when it has none, a reference that adds it through createChild when asked to exist. */
  public PsiElementRef<PsiAnnotation> createChildRef(PsiModifierListOwner member) {
    PsiAnnotation annotation = AnnotationUtil.findAnnotation(member, myAnnoFqn);
    return annotation != null ? PsiElementRef.real(annotation) : PsiElementRef.imaginary(member, () -> createChild(member));
  }

  /** The owner's annotation of that name; an imaginary one under the owner when it has none. */
  public static PsiElementRef<PsiAnnotation> createRef(PsiModifierListOwner owner, String annoFqn) {
    PsiAnnotation annotation = owner == null ? null : AnnotationUtil.findAnnotation(owner, annoFqn);
    return annotation != null ? PsiElementRef.real(annotation) : PsiElementRef.imaginary(owner);
  }
}
