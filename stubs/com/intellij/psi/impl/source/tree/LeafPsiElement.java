// Stand-in for the IDE platform's LeafPsiElement: only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class LeafPsiElement extends TreeElement implements PsiElement {
  private final CharSequence myText;

  public LeafPsiElement(IElementType type, CharSequence text) {
    super(type);
    myText = text;
  }

  @Override
  public String getText() {
    return myText.toString();
  }

  @Override
  public ASTNode getFirstChildNode() {
    return null;
  }

  @Override
  public PsiElement getPsi() {
    return this;
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public int getTextLength() {
    return myText.length();
  }

  @Override
  public com.intellij.openapi.util.TextRange getTextRange() {
    int start = getStartOffset();
    return new com.intellij.openapi.util.TextRange(start, start + myText.length());
  }

  public LeafPsiElement replaceWithText(String newText) {
    LeafPsiElement newLeaf = new LeafPsiElement(getElementType(), newText);
    getTreeParent().replaceChild(this, newLeaf);
    return newLeaf;
  }

  @Override
  public String toString() {
    return "PsiElement(" + getElementType() + ")";
  }
}
