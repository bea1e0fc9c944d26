// Stand-in for the IDE platform's ASTNode: only what this project calls.
package com.intellij.lang;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ASTNode {
  @NotNull IElementType getElementType();

  default @NotNull String getText() {
    return "";
  }

  default PsiElement getPsi() {
    return null;
  }

  default @Nullable ASTNode getTreeParent() {
    return null;
  }

  default ASTNode @NotNull [] getChildren(@Nullable com.intellij.psi.tree.TokenSet filter) {
    return new ASTNode[0];
  }

  default @Nullable ASTNode findChildByType(@NotNull IElementType type) {
    for (ASTNode child : getChildren(null)) {
      if (child.getElementType() == type) return child;
    }
    return null;
  }

  default @Nullable ASTNode findChildByType(@NotNull com.intellij.psi.tree.TokenSet types) {
    for (ASTNode child : getChildren(null)) {
      if (types.contains(child.getElementType())) return child;
    }
    return null;
  }

  default @Nullable ASTNode getTreePrev() {
    return null;
  }
}
