// Stand-in for the IDE platform's ASTNode: only what this project calls.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ASTNode {
  @NotNull IElementType getElementType();

  @NotNull String getText();

  default @NotNull CharSequence getChars() {
    return getText();
  }

  int getStartOffset();

  int getTextLength();

  default @NotNull TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  @Nullable ASTNode getTreeParent();

  @Nullable ASTNode getFirstChildNode();

  @Nullable ASTNode getLastChildNode();

  @Nullable ASTNode getTreeNext();

  @Nullable ASTNode getTreePrev();

  ASTNode @NotNull [] getChildren(@Nullable TokenSet filter);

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

  void addChild(@NotNull ASTNode child, @Nullable ASTNode anchorBefore);

  default void addChild(@NotNull ASTNode child) {
    addChild(child, null);
  }

  void removeChild(@NotNull ASTNode child);

  PsiElement getPsi();

  default <T extends PsiElement> T getPsi(@NotNull Class<T> clazz) {
    return clazz.cast(getPsi());
  }
}
