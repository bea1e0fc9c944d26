// Stand-in for the IDE platform's PsiClassObjectAccessExpression: only what this project calls.
package com.intellij.psi;

public interface PsiClassObjectAccessExpression extends PsiExpression {
  /** The type written before ".class". */
  default PsiTypeElement getOperand() { return null; }

  @Override
  default void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor javaVisitor) javaVisitor.visitClassObjectAccessExpression(this);
    else visitor.visitElement(this);
  }
}
