package com.intellij.psi.css.impl.stubs.base;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.impl.stubs.CssStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.Nullable;

/**
 * Stub of a named CSS element: it keeps the name, so the element is named without its tree.
 */
public class CssNamedStub<T extends PsiElement> extends CssStub<T> {
  private final String myName;

  @SuppressWarnings("rawtypes")
  public CssNamedStub(StubElement parent, IStubElementType elementType, @Nullable String name) {
    super(parent, elementType);
    // Stored as given. Null is allowed and getName returns it unchanged, so readers must handle a
    // missing name.
    myName = name;
  }

  @Nullable
  public String getName() {
    return myName;
  }
}
