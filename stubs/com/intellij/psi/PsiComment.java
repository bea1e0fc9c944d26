// Stand-in for the IDE platform's PsiComment: only what this project calls.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface PsiComment extends PsiElement {
  default IElementType getTokenType() {
    return getNode().getElementType();
  }
}
