// Stand-in for the IDE platform's StubBasedPsiElement: only what this project calls.
package com.intellij.psi;

import com.intellij.psi.stubs.StubElement;

public interface StubBasedPsiElement<Stub extends StubElement> extends PsiElement {
  Stub getStub();
}
