package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The element type of a function kept in stubs (a declaration, an expression, a method).
 */
public abstract class JSFunctionElementTypeBase<S extends JSStubElement<P>, P extends PsiElement> extends JSStubElementType<S, P> {
  protected JSFunctionElementTypeBase(@NotNull String debugName) {
    // debugName is passed to JSStubElementType unchanged; S and P fix the stub and PSI types.
    super(debugName);
  }
}
