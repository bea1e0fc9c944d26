// Stand-in for the IDE platform's StubBasedPsiElementBase: only what this project calls. The PSI stands over a node
// of the tree, or over a stub when it was read back from the stub tree.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class StubBasedPsiElementBase<T extends StubElement> extends UserDataHolderBase implements PsiElement {
  private final ASTNode myNode;
  private final T myStub;
  private final IElementType myElementType;

  public StubBasedPsiElementBase(@NotNull ASTNode node) {
    myNode = node;
    myStub = null;
    myElementType = node.getElementType();
  }

  public StubBasedPsiElementBase(@NotNull T stub, @NotNull IStubElementType<?, ?> elementType) {
    myNode = null;
    myStub = stub;
    myElementType = elementType;
  }

  /**
   * Null for an element made from a stub; the platform loads the tree instead.
   */
  @Override
  public ASTNode getNode() {
    return myNode;
  }

  public @Nullable T getStub() {
    return myStub;
  }

  protected <E> @Nullable E findChildByClass(@NotNull Class<E> aClass) {
    for (PsiElement child : getChildren()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  public @NotNull IElementType getElementType() {
    return myElementType;
  }

  @Override
  public PsiElement getParent() {
    if (myNode == null) {
      StubElement<?> parent = myStub == null ? null : myStub.getParentStub();
      return parent == null ? null : parent.getPsi();
    }
    return PsiElement.super.getParent();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myElementType + ")";
  }

  protected @Nullable PsiElement findChildByType(@NotNull IElementType type) {
    if (myNode == null) return null;
    for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == type) return child.getPsi();
    }
    return null;
  }

  /** The nearest parent of the class, through the stubs when there is one, else through the tree. */
  protected <E extends PsiElement> @Nullable E getStubOrPsiParentOfType(@NotNull Class<E> aClass) {
    for (PsiElement parent = getParent(); parent != null; parent = parent.getParent()) {
      if (aClass.isInstance(parent)) return aClass.cast(parent);
    }
    return null;
  }

  public T getGreenStub() {
    return myStub;
  }
}
