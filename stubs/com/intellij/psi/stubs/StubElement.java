// Stand-in for the IDE platform's StubElement: only what this project calls.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

import java.util.List;

public interface StubElement<T extends PsiElement> {
  StubElement<?> getParentStub();

  List<StubElement<?>> getChildrenStubs();

  IStubElementType<?, ?> getStubType();

  T getPsi();
}
