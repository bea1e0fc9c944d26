package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSFunctionElementTypeBase;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The element type of a function written as an object literal property: { f() {} }.
 */
public abstract class JSFunctionPropertyElementType<S extends JSStubElement<P>, P extends PsiElement> extends JSFunctionElementTypeBase<S, P> {
  /**
   * Only subclasses construct this type; the debug name is passed up unchanged.
   */
  protected JSFunctionPropertyElementType(@NotNull String debugName) {
    super(debugName);
  }
}
