// Stand-in for the IDE platform's PsiMethodCallExpression: only what this project calls.
package com.intellij.psi;

public interface PsiMethodCallExpression extends PsiExpression {
  default PsiExpressionList getArgumentList() { return new PsiExpressionList() {}; }

  default PsiReferenceExpression getMethodExpression() { return new PsiReferenceExpression() {}; }

  /**
   * Always null here; the platform resolves the called method.
   */
  default PsiMethod resolveMethod() { return null; }

  @Override
  default void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor javaVisitor) javaVisitor.visitMethodCallExpression(this);
    else visitor.visitElement(this);
  }
}
