// Stand-in for the IDE platform's PsiReferenceExpression: only what this project calls.
package com.intellij.psi;

public interface PsiReferenceExpression extends PsiExpression, PsiJavaCodeReferenceElement {
  /**
   * Always null here; the platform gives the qualifier.
   */
  default PsiExpression getQualifierExpression() { return null; }

  @Override
  default void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor javaVisitor) javaVisitor.visitReferenceExpression(this);
    else visitor.visitElement(this);
  }
}
