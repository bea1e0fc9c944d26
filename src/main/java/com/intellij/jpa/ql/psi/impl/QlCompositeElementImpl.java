/*
 * Holds a node of the parsed query tree: addChild appends children in text order and links each
 * node or token child back to this parent, and the navigation, range and text methods all read
 * that child list. The range spans from the first child's start to the last child's end, and the
 * text is that slice of the containing file's text rather than a copy kept per node. Subclasses
 * override accept(QlVisitor) to pick their visitor method and use findToken, findChild and
 * findChildren to locate their parts by type and order.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a parsed query: its children are nodes and tokens in text order, and its range runs from its first child
 * to its last one.
 */
public class QlCompositeElementImpl extends UserDataHolderBase implements PsiElement {
  /**
   * Set by the parent's addChild; null for a node never added to a parent.
   */
  private PsiElement myParent;
  /**
   * Child order must match text order, since the range and sibling lookup rely on it.
   */
  private final List<PsiElement> myChildren = new ArrayList<>();
  /** Where an empty node stands. */
  private int myOffset;

  /** Appends a child (a node or a token); a null child is skipped. */
  public void addChild(@Nullable PsiElement child) {
    if (child == null) return;
    myChildren.add(child);
    // Parent links are set only here, so children must be attached through addChild for getParent
    // and sibling navigation to work.
    if (child instanceof QlCompositeElementImpl) ((QlCompositeElementImpl)child).myParent = this;
    else if (child instanceof QlTokenImpl) ((QlTokenImpl)child).setParent(this);
  }

  /**
   * Read only by getTextRange when the node has no children, giving it an empty range at this
   * offset.
   */
  public void setOffset(int offset) {
    myOffset = offset;
  }

  /** The token type of the element's first child, such as the keyword a function call starts with. */
  @Nullable
  public static IElementType getFirstElementType(@NotNull PsiElement element) {
    final PsiElement first = element.getFirstChild();
    // Null when the first child is a node rather than a token, or when there are no children.
    return first instanceof QlTokenImpl ? ((QlTokenImpl)first).getTokenType() : null;
  }

  /** Whether the element has a child token of the type. */
  public boolean hasToken(@NotNull IElementType type) {
    return findToken(type) != null;
  }

  @Nullable
  public QlTokenImpl findToken(@NotNull IElementType type) {
    // Searches direct children only and returns the first token of the type in text order.
    for (PsiElement child : myChildren) {
      if (child instanceof QlTokenImpl && ((QlTokenImpl)child).getTokenType() == type) return (QlTokenImpl)child;
    }
    return null;
  }

  @Nullable
  public <T> T findChild(@NotNull Class<T> aClass) {
    for (PsiElement child : myChildren) {
      // Direct children only; the first match in text order wins.
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  @NotNull
  public <T> List<T> findChildren(@NotNull Class<T> aClass) {
    final List<T> result = new ArrayList<>();
    for (PsiElement child : myChildren) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result;
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    return myChildren.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public PsiElement getFirstChild() {
    return myChildren.isEmpty() ? null : myChildren.get(0);
  }

  @Override
  public PsiElement getLastChild() {
    return myChildren.isEmpty() ? null : myChildren.get(myChildren.size() - 1);
  }

  @Override
  public PsiElement getNextSibling() {
    return sibling(this, 1);
  }

  @Override
  public PsiElement getPrevSibling() {
    return sibling(this, -1);
  }

  static PsiElement sibling(PsiElement element, int step) {
    final PsiElement parent = element.getParent();
    if (!(parent instanceof QlCompositeElementImpl)) return null;
    final List<PsiElement> siblings = ((QlCompositeElementImpl)parent).myChildren;
    // Steps one place either way among the parent's children; for children [a, b, c], b's next
    // sibling is c and c's next is null, and an element whose parent is not a composite node has
    // no siblings.
    final int i = siblings.indexOf(element) + step;
    return i >= 0 && i < siblings.size() ? siblings.get(i) : null;
  }

  @Override
  public TextRange getTextRange() {
    // A node without children gets an empty range at myOffset.
    if (myChildren.isEmpty()) return new TextRange(myOffset, myOffset);
    // Recurses through the first and last children, so a node's range is bounded by the tokens at
    // its edges.
    return new TextRange(getFirstChild().getTextRange().getStartOffset(), getLastChild().getTextRange().getEndOffset());
  }

  @Override
  public String getText() {
    final PsiFile file = getContainingFile();
    // With no containing file there is no text to slice, so the text is empty.
    return file == null ? "" : getTextRange().substring(file.getText());
  }

  @Override
  public @NotNull Language getLanguage() {
    final PsiFile file = getContainingFile();
    // The file == this check keeps a node that is its own containing file from calling itself
    // without end.
    return file == null || file == this ? Language.ANY : file.getLanguage();
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Query visitors go through the kind-specific dispatch; any other visitor just gets
    // visitElement.
    if (visitor instanceof QlVisitor) accept((QlVisitor)visitor);
    else visitor.visitElement(this);
  }

  /** Hands the element to the visitor's method for its kind. */
  public void accept(@NotNull QlVisitor visitor) {
    // The base falls back to visitElement; each node class overrides this with its own visitor
    // method.
    visitor.visitElement(this);
  }

  @Override
  public <T> T getUserData(@NotNull com.intellij.openapi.util.Key<T> key) {
    return super.getUserData(key);
  }

  @Override
  public <T> void putUserData(@NotNull com.intellij.openapi.util.Key<T> key, T value) {
    super.putUserData(key, value);
  }

  @Override
  public String toString() {
    // Names the node by its class, so a nested AndExpression prints as "AndExpression".
    return getClass().getSimpleName();
  }
}
