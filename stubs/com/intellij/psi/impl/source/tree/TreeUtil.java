// Stand-in for the IDE platform's TreeUtil: only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.Nullable;

public final class TreeUtil {
  private TreeUtil() {
  }

  public static @Nullable ASTNode findSiblingBackward(@Nullable ASTNode node, IElementType type) {
    if (node == null) return null;
    for (ASTNode sibling = node.getTreePrev(); sibling != null; sibling = sibling.getTreePrev()) {
      if (sibling.getElementType() == type) return sibling;
    }
    return null;
  }
}
