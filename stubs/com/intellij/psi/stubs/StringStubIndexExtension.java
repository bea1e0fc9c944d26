// Stand-in for the IDE platform's StringStubIndexExtension: only what this project calls.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public abstract class StringStubIndexExtension<Psi extends PsiElement> implements StubIndexExtension<String, Psi> {
  @Override
  public abstract StubIndexKey<String, Psi> getKey();
}
