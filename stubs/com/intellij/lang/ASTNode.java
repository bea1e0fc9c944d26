// Stand-in for the IDE platform's ASTNode: only what this project calls.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface ASTNode {
  IElementType getElementType();

  String getText();

  ASTNode getTreeParent();

  ASTNode getFirstChildNode();

  ASTNode getTreeNext();

  PsiElement getPsi();

  default ASTNode getLastChildNode() {
    ASTNode last = null;
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) last = child;
    return last;
  }

  default ASTNode getTreePrev() {
    ASTNode parent = getTreeParent();
    if (parent == null) return null;
    ASTNode prev = null;
    for (ASTNode child = parent.getFirstChildNode(); child != null && child != this; child = child.getTreeNext()) prev = child;
    return prev;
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

  default TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  default CharSequence getChars() {
    return getText();
  }

  default ASTNode[] getChildren(TokenSet filter) {
    java.util.List<ASTNode> result = new java.util.ArrayList<>();
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (filter == null || filter.contains(child.getElementType())) result.add(child);
    }
    return result.toArray(new ASTNode[0]);
  }

  default ASTNode findChildByType(IElementType type) {
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == type) return child;
    }
    return null;
  }

  default ASTNode findChildByType(TokenSet types) {
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (types.contains(child.getElementType())) return child;
    }
    return null;
  }

  default void addChild(ASTNode child) {
    throw new UnsupportedOperationException();
  }

  default void addChild(ASTNode child, ASTNode anchorBefore) {
    throw new UnsupportedOperationException();
  }

  default void removeChild(ASTNode child) {
    throw new UnsupportedOperationException();
  }

  default void replaceChild(ASTNode oldChild, ASTNode newChild) {
    throw new UnsupportedOperationException();
  }
}
