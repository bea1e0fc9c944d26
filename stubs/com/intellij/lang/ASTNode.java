// Stand-in for the IDE platform's ASTNode: only what this project calls.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Offsets, siblings and child lookups are worked out from the parent, first-child and next links.
 * The editing defaults (addChild, removeChild, replaceChild, replaceAllChildrenToChildrenOf,
 * copyElement) throw UnsupportedOperationException here, while platform nodes change or copy the
 * tree.
 */
public interface ASTNode {
  @NotNull IElementType getElementType();

  @NotNull String getText();

  default @NotNull CharSequence getChars() {
    return getText();
  }

  default int getStartOffset() {
    ASTNode parent = getTreeParent();
    if (parent == null) return 0;
    int offset = parent.getStartOffset();
    for (ASTNode child = parent.getFirstChildNode(); child != null && child != this; child = child.getTreeNext()) offset += child.getTextLength();
    return offset;
  }

  default int getTextLength() {
    return getText().length();
  }

  default @NotNull TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  @Nullable ASTNode getTreeParent();

  @Nullable ASTNode getFirstChildNode();

  default @Nullable ASTNode getLastChildNode() {
    ASTNode last = null;
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) last = child;
    return last;
  }

  @Nullable ASTNode getTreeNext();

  default @Nullable ASTNode getTreePrev() {
    ASTNode parent = getTreeParent();
    if (parent == null) return null;
    ASTNode prev = null;
    for (ASTNode child = parent.getFirstChildNode(); child != null && child != this; child = child.getTreeNext()) prev = child;
    return prev;
  }

  default ASTNode @NotNull [] getChildren(@Nullable TokenSet filter) {
    java.util.List<ASTNode> result = new java.util.ArrayList<>();
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (filter == null || filter.contains(child.getElementType())) result.add(child);
    }
    return result.toArray(new ASTNode[0]);
  }

  default @Nullable ASTNode findChildByType(@NotNull IElementType type) {
    for (ASTNode c = getFirstChildNode(); c != null; c = c.getTreeNext()) {
      if (c.getElementType() == type) return c;
    }
    return null;
  }

  default @Nullable ASTNode findChildByType(@NotNull TokenSet types) {
    for (ASTNode c = getFirstChildNode(); c != null; c = c.getTreeNext()) {
      if (types.contains(c.getElementType())) return c;
    }
    return null;
  }

  default void addChild(@NotNull ASTNode child, @Nullable ASTNode anchorBefore) {
    throw new UnsupportedOperationException();
  }

  default void addChild(@NotNull ASTNode child) {
    addChild(child, null);
  }

  default void removeChild(@NotNull ASTNode child) {
    throw new UnsupportedOperationException();
  }

  PsiElement getPsi();

  default <T extends PsiElement> T getPsi(@NotNull Class<T> clazz) {
    return clazz.cast(getPsi());
  }

  default void replaceChild(ASTNode oldChild, ASTNode newChild) {
    throw new UnsupportedOperationException();
  }

  /** The first child of the type after the anchor (from the first child when the anchor is null). */
  default @Nullable ASTNode findChildByType(@NotNull IElementType type, @Nullable ASTNode anchor) {
    for (ASTNode c = anchor == null ? getFirstChildNode() : anchor.getTreeNext(); c != null; c = c.getTreeNext()) {
      if (c.getElementType() == type) return c;
    }
    return null;
  }

  default com.intellij.util.CharTable getCharTable() {
    return (baseText, startOffset, endOffset) -> baseText.subSequence(startOffset, endOffset);
  }

  default void replaceAllChildrenToChildrenOf(ASTNode anotherParent) {
    throw new UnsupportedOperationException();
  }

  /** A copy of the node and its children, in no tree. */
  default ASTNode copyElement() {
    throw new UnsupportedOperationException();
  }
}
