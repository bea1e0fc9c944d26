// Stand-in for the IDE platform's ASTWrapperPsiElement: only what this project calls.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ASTWrapperPsiElement implements PsiElement {
  private final ASTNode myNode;
  /** The element's user data, as the host's PSI elements keep theirs. */
  private final com.intellij.openapi.util.UserDataHolderBase myUserData = new com.intellij.openapi.util.UserDataHolderBase();

  public ASTWrapperPsiElement(ASTNode node) {
    myNode = node;
  }

  @Override
  public ASTNode getNode() {
    return myNode;
  }

  @Override
  public <T> T getUserData(@NotNull com.intellij.openapi.util.Key<T> key) {
    return myUserData.getUserData(key);
  }

  @Override
  public <T> void putUserData(@NotNull com.intellij.openapi.util.Key<T> key, T value) {
    myUserData.putUserData(key, value);
  }

  protected <T> T findChildByClass(Class<T> aClass) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  protected <T> T findNotNullChildByClass(Class<T> aClass) {
    T child = findChildByClass(aClass);
    if (child == null) throw new IllegalStateException("No child of " + aClass.getName() + " in " + this);
    return child;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myNode.getElementType() + ")";
  }

  @Override
  public PsiElement getParent() {
    ASTNode parent = myNode.getTreeParent();
    return parent == null ? null : parent.getPsi();
  }

  /**
   * Here this gives every child that has a PSI, leaves included, while the platform's
   * ASTDelegatePsiElement gives only composite children.
   */
  @Override
  public PsiElement @NotNull [] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (ASTNode child : myNode.getChildren(null)) {
      PsiElement psi = child.getPsi();
      if (psi != null) result.add(psi);
    }
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  @SuppressWarnings("unchecked")
  protected <T> T @NotNull [] findChildrenByClass(@NotNull Class<T> aClass) {
    List<T> result = new ArrayList<>();
    for (PsiElement child : getChildren()) {
      if (aClass.isInstance(child)) result.add((T)child);
    }
    return result.toArray((T[])Array.newInstance(aClass, result.size()));
  }

  protected PsiElement findChildByType(com.intellij.psi.tree.IElementType type) {
    ASTNode child = myNode.findChildByType(type);
    return child == null ? null : child.getPsi();
  }
}
