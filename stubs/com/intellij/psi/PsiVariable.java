// Stand-in for the IDE platform's PsiVariable: only what this project calls.
package com.intellij.psi;

public interface PsiVariable extends PsiElement {
  default String getName() {
    return null;
  }

  /**
   * Null unless overridden; the platform's variable type is never null.
   */
  default PsiType getType() {
    return null;
  }

  default PsiExpression getInitializer() {
    return null;
  }
}
