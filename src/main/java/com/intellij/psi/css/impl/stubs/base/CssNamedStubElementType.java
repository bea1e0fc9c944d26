package com.intellij.psi.css.impl.stubs.base;

import com.intellij.psi.PsiElement;

/**
 * Element type of the named CSS elements kept in the stub tree.
 */
public abstract class CssNamedStubElementType<S extends CssNamedStub<P>, P extends PsiElement> extends CssStubElementType<S, P> {
  /**
   * Adds nothing but the bound tying its stubs to CssNamedStub.
   */
  protected CssNamedStubElementType(String debugName) {
    super(debugName);
  }
}
