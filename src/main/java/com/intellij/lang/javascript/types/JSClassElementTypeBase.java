package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The element type of a class declaration or expression kept in stubs.
 */
public abstract class JSClassElementTypeBase<P extends PsiElement, S extends JSStubElement<P>> extends JSStubElementType<S, P> {
  /**
   * Type parameters are declared psi first and stub second, the reverse of JSStubElementType's
   * order.
   */
  protected JSClassElementTypeBase(@NotNull String debugName) {
    super(debugName);
  }
}
