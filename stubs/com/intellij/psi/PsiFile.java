// Stand-in for the IDE platform's PsiFile: only what this project calls.
package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

public interface PsiFile extends PsiElement {
  @Override
  default PsiFile getContainingFile() {
    return this;
  }

  default String getName() {
    return "";
  }

  /** The deepest element whose range holds the offset. */
  default @Nullable PsiElement findElementAt(int offset) {
    PsiElement element = this;
    if (!element.getTextRange().contains(offset)) return null;
    while (true) {
      PsiElement next = null;
      for (PsiElement child : element.getChildren()) {
        if (child.getTextRange().contains(offset)) {
          next = child;
          break;
        }
      }
      if (next == null) return element == this ? null : element;
      element = next;
    }
  }
}
