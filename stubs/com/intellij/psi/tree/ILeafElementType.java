// Stand-in for the IDE platform's ILeafElementType: only what this project calls.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public interface ILeafElementType {
  default @NotNull ASTNode createLeafNode(@NotNull CharSequence leafText) {
    return new com.intellij.psi.impl.source.tree.LeafPsiElement((IElementType)this, leafText);
  }
}
