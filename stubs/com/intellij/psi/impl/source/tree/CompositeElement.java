// Stand-in for the IDE platform's CompositeElement: only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import com.intellij.psi.PsiElement;
import java.util.function.Function;

public class CompositeElement extends TreeElement {
  private TreeElement myFirst;
  private TreeElement myLast;

  public CompositeElement(@NotNull IElementType type) {
    this(type, null);
  }

  /** Drops what the node computed from its children; nothing is kept here. */
  public void clearCaches() {
  }

  @Override
  public TreeElement getFirstChildNode() {
    return myFirst;
  }

  @Override
  public TreeElement getLastChildNode() {
    return myLast;
  }

  @Override
  public @NotNull String getText() {
    StringBuilder sb = new StringBuilder();
    for (TreeElement c = myFirst; c != null; c = c.myNext) sb.append(c.getText());
    return sb.toString();
  }

  /**
   * Sums the children's lengths on every call; the platform caches the text length.
   */
  @Override
  public int getTextLength() {
    int length = 0;
    for (TreeElement c = myFirst; c != null; c = c.myNext) length += c.getTextLength();
    return length;
  }

  /** Appends the given nodes, in order, as the last children. */
  public void rawAddChildren(@NotNull TreeElement... children) {
    for (TreeElement child : children) addChild(child, null);
  }

  /**
   * Links the node straight in. It sends no change events and needs no write action, unlike the
   * platform's tree changes. A node that already has a parent is first unlinked from it.
   */
  @Override
  public void addChild(@NotNull ASTNode child, ASTNode anchorBefore) {
    TreeElement c = (TreeElement)child;
    if (c.myParent != null) c.myParent.removeChild(c);
    TreeElement before = (TreeElement)anchorBefore;
    c.myParent = this;
    if (before == null) {
      c.myPrev = myLast;
      if (myLast != null) myLast.myNext = c;
      else myFirst = c;
      myLast = c;
    }
    else {
      c.myNext = before;
      c.myPrev = before.myPrev;
      if (before.myPrev != null) before.myPrev.myNext = c;
      else myFirst = c;
      before.myPrev = c;
    }
  }

  @Override
  public void removeChild(@NotNull ASTNode child) {
    TreeElement c = (TreeElement)child;
    if (c.myParent != this) return;
    if (c.myPrev != null) c.myPrev.myNext = c.myNext;
    else myFirst = c.myNext;
    if (c.myNext != null) c.myNext.myPrev = c.myPrev;
    else myLast = c.myPrev;
    c.myParent = null;
    c.myNext = null;
    c.myPrev = null;
  }

  private final Function<ASTNode, PsiElement> myPsiFactory;

  private PsiElement myPsi;

  public CompositeElement(IElementType type, Function<ASTNode, PsiElement> psiFactory) {
    super(type);
    myPsiFactory = psiFactory;
  }

  @Override
  public PsiElement getPsi() {
    if (myPsiFactory == null) return super.getPsi();
    if (myPsi == null) myPsi = myPsiFactory.apply(this);
    return myPsi;
  }

  @Override
  public void addChild(ASTNode child) {
    addChild(child, null);
  }

  /** The copy makes its own PSI and holds copies of the children. */
  @Override
  public ASTNode copyElement() {
    CompositeElement copy = (CompositeElement)super.copyElement();
    copy.myFirst = null;
    copy.myLast = null;
    copy.myPsi = null;
    for (TreeElement child = myFirst; child != null; child = child.myNext) copy.addChild(child.copyElement(), null);
    return copy;
  }

  @Override
  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    addChild(newChild, oldChild);
    removeChild(oldChild);
  }

  public void rawAddChildrenWithoutNotifications(@NotNull TreeElement child) {
    rawAddChildren(child);
  }

  /** The PSI of the children whose type is in the filter, in order. */
  public <T extends PsiElement> T @NotNull [] getChildrenAsPsiElements(@NotNull com.intellij.psi.tree.TokenSet filter,
                                                                       @NotNull com.intellij.util.ArrayFactory<? extends T> constructor) {
    java.util.List<T> result = new java.util.ArrayList<>();
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      @SuppressWarnings("unchecked") T psi = (T)child.getPsi();
      if (filter.contains(child.getElementType())) result.add(psi);
    }
    return result.toArray(constructor.create(result.size()));
  }
}
