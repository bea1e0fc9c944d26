package com.intellij.psi.css.impl.stubs.base;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A CSS element read from its stub when it has one, else from its tree node.
 */
public abstract class CssStubElement<T extends StubElement> extends StubBasedPsiElementBase<T> implements CssElement {
  protected CssStubElement(@NotNull T stub, @NotNull CssStubElementType nodeType) {
    super(stub, nodeType);
  }

  protected CssStubElement(@NotNull ASTNode node) {
    super(node);
  }

  /** The children of the given type, from the stub's children when there is a stub, else from the node's. */
  @SuppressWarnings("unchecked")
  protected <E extends PsiElement> E @NotNull [] getStubOrPsiChildren(@NotNull IElementType type, E @NotNull [] array) {
    List<E> result = new ArrayList<>();
    // With a stub, only children that have stubs are seen. Both paths look at direct children
    // only, in order.
    T stub = getStub();
    if (stub != null) {
      for (Object child : stub.getChildrenStubs()) {
        StubElement<?> childStub = (StubElement<?>)child;
        // The cast is unchecked: the caller must pass a type whose elements are E.
        if (childStub.getStubType() == type) result.add((E)childStub.getPsi());
      }
    }
    else {
      for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
        if (child.getElementType() == type) result.add((E)child.getPsi());
      }
    }
    // The array fixes the runtime type of the result; an empty one is enough.
    return result.toArray(array);
  }
}
