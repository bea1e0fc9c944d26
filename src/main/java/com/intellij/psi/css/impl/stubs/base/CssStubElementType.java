package com.intellij.psi.css.impl.stubs.base;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

/**
 * Element type of the CSS elements that are kept in the stub tree.
 */
public abstract class CssStubElementType<S extends StubElement<?>, P extends PsiElement> extends IStubElementType<S, P> {
  protected CssStubElementType(String debugName) {
    // Every subclass belongs to CSS itself, whatever its debug name, since the language is fixed
    // here rather than passed in.
    super(debugName, CSSLanguage.INSTANCE);
  }
}
