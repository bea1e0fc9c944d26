// Stand-in for the IDE platform's PsiExpression: only what this project calls.
package com.intellij.psi;

public interface PsiExpression extends PsiAnnotationMemberValue {
  PsiExpression[] EMPTY_ARRAY = new PsiExpression[0];

  /**
   * Always null here; the platform computes the type.
   */
  default PsiType getType() { return null; }

  @Override
  default void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor javaVisitor) javaVisitor.visitExpression(this);
    else visitor.visitElement(this);
  }
}
