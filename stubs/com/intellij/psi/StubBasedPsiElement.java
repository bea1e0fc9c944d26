// Stand-in for the IDE platform's StubBasedPsiElement: only what this project calls.
package com.intellij.psi;

import com.intellij.psi.stubs.StubElement;

public interface StubBasedPsiElement<Stub extends StubElement> extends PsiElement {
  Stub getStub();

  default com.intellij.psi.tree.IElementType getElementType() {
    return getNode() == null ? null : getNode().getElementType();
  }
}
