// Stand-in for the IDE platform's PsiLiteralExpression: only what this project calls.
package com.intellij.psi;

public interface PsiLiteralExpression extends PsiLiteral, PsiExpression {
  @Override
  default void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor javaVisitor) javaVisitor.visitLiteralExpression(this);
    else visitor.visitElement(this);
  }
}
