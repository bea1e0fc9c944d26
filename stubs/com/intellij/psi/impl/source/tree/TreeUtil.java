// Stand-in for the IDE platform's TreeUtil: only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.Nullable;

public final class TreeUtil {
  private TreeUtil() {
  }

  /** The root of the element's tree: the file element it is in, or null when it is in none. */
  public static FileElement getFileElement(TreeElement element) {
    TreeElement root = element;
    while (root.getTreeParent() != null) root = root.getTreeParent();
    return root instanceof FileElement file ? file : null;
  }

  public static @Nullable ASTNode findSiblingBackward(@Nullable ASTNode node, IElementType type) {
    if (node == null) return null;
    for (ASTNode sibling = node.getTreePrev(); sibling != null; sibling = sibling.getTreePrev()) {
      if (sibling.getElementType() == type) return sibling;
    }
    return null;
  }

  /** The nearest strict parent of the node of the given type, or null. */
  public static @Nullable ASTNode findParent(@Nullable ASTNode node, IElementType type) {
    for (ASTNode parent = node == null ? null : node.getTreeParent(); parent != null; parent = parent.getTreeParent()) {
      if (parent.getElementType() == type) return parent;
    }
    return null;
  }
}
