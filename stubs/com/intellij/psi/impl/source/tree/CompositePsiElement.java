// Stand-in for the IDE platform's CompositePsiElement: only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompositePsiElement extends CompositeElement implements PsiElement {
  public CompositePsiElement(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    return PsiTreeNodes.children(this);
  }

  @Override
  public PsiElement getParent() {
    return PsiTreeNodes.psi(getTreeParent());
  }

  @Override
  public PsiElement getFirstChild() {
    return PsiTreeNodes.psi(getFirstChildNode());
  }

  @Override
  public PsiElement getLastChild() {
    return PsiTreeNodes.psi(getLastChildNode());
  }

  @Override
  public PsiElement getNextSibling() {
    return PsiTreeNodes.psi(getTreeNext());
  }

  @Override
  public PsiElement getPrevSibling() {
    return PsiTreeNodes.psi(getTreePrev());
  }

  @Override
  public @NotNull TextRange getTextRange() {
    return ASTNodeRange.of(this);
  }

  protected <T> @Nullable T findChildByClass(@NotNull Class<T> aClass) {
    for (PsiElement c = getFirstChild(); c != null; c = c.getNextSibling()) {
      if (aClass.isInstance(c)) return aClass.cast(c);
    }
    return null;
  }

  protected <T> @NotNull T findNotNullChildByClass(@NotNull Class<T> aClass) {
    T result = findChildByClass(aClass);
    if (result == null) throw new IllegalStateException(aClass.getSimpleName() + " not found in " + this);
    return result;
  }

  public @Nullable PsiElement findPsiChildByType(@NotNull IElementType type) {
    ASTNode node = findChildByType(type);
    return node == null ? null : node.getPsi();
  }

  public @Nullable PsiElement findPsiChildByType(@NotNull TokenSet types) {
    ASTNode node = findChildByType(types);
    return node == null ? null : node.getPsi();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getElementType() + ")";
  }
}
