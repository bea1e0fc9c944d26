// Stand-in for the IDE platform's TreeElement: only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeElement extends UserDataHolderBase implements ASTNode {
  private final IElementType myType;
  CompositeElement myParent;
  TreeElement myNext;
  TreeElement myPrev;

  protected TreeElement(@NotNull IElementType type) {
    myType = type;
  }

  @Override
  public @NotNull IElementType getElementType() {
    return myType;
  }

  @Override
  public CompositeElement getTreeParent() {
    return myParent;
  }

  @Override
  public TreeElement getTreeNext() {
    return myNext;
  }

  @Override
  public TreeElement getTreePrev() {
    return myPrev;
  }

  /**
   * Recomputed on each call by adding up the lengths of every earlier sibling of this node and of
   * each ancestor. The platform caches offsets instead.
   */
  @Override
  public int getStartOffset() {
    int offset = 0;
    for (TreeElement e = this; e.myParent != null; e = e.myParent) {
      for (TreeElement p = e.myPrev; p != null; p = p.myPrev) offset += p.getTextLength();
    }
    return offset;
  }

  @Override
  public ASTNode @NotNull [] getChildren(TokenSet filter) {
    List<ASTNode> list = new ArrayList<>();
    for (ASTNode c = getFirstChildNode(); c != null; c = c.getTreeNext()) {
      if (filter == null || filter.contains(c.getElementType())) list.add(c);
    }
    return list.toArray(new ASTNode[0]);
  }

  @Override
  public PsiElement getPsi() {
    return this instanceof PsiElement ? (PsiElement)this : null;
  }

  @Override
  public ASTNode copyElement() {
    TreeElement copy = (TreeElement)clone();
    copy.myParent = null;
    copy.myNext = null;
    copy.myPrev = null;
    return copy;
  }

  /** Takes this element alone out of its parent. */
  public void rawRemove() {
    if (myParent != null) myParent.removeChild(this);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myType + ")";
  }
}
