package com.intellij.psi.css.impl.stubs.base;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;

/**
 * A named CSS element read from its stub when it has one, else from its tree node.
 */
public abstract class CssNamedStubElement<T extends CssNamedStub<?>> extends CssStubElement<T> implements PsiNamedElement {
  /**
   * Built over a stub when the element comes from the stub tree; the node constructor serves a
   * parsed tree.
   */
  protected CssNamedStubElement(@NotNull T stub, @NotNull CssNamedStubElementType nodeType) {
    super(stub, nodeType);
  }

  protected CssNamedStubElement(@NotNull ASTNode node) {
    super(node);
  }
}
