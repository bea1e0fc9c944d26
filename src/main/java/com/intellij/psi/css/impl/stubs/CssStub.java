package com.intellij.psi.css.impl.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

/**
 * Stub of a CSS element that keeps nothing but its place in the stub tree.
 */
public class CssStub<T extends PsiElement> extends StubBase<T> {
  @SuppressWarnings("rawtypes")
  public CssStub(StubElement parent, IStubElementType elementType) {
    // The parent and element type go straight to StubBase; this class adds no state.
    super(parent, elementType);
  }
}
