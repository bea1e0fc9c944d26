// Stand-in for the IDE platform's PsiJavaCodeReferenceElement: only what this project calls.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiJavaCodeReferenceElement extends PsiElement {
  /**
   * Always null in this stub; the platform resolves to the referenced element.
   */
  default PsiElement resolve() {
    return null;
  }

  default String getReferenceName() {
    return null;
  }

  default PsiElement getReferenceNameElement() {
    return null;
  }

  @Override
  default void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor) {
      ((JavaElementVisitor)visitor).visitReferenceElement(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
