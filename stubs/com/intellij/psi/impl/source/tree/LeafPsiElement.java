// Stand-in for the IDE platform's LeafPsiElement: only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class LeafPsiElement extends LeafElement implements PsiElement {
  public LeafPsiElement(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type, text);
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    return PsiElement.EMPTY_ARRAY;
  }

  @Override
  public PsiElement getParent() {
    return PsiTreeNodes.psi(getTreeParent());
  }

  @Override
  public PsiElement getFirstChild() {
    return null;
  }

  @Override
  public PsiElement getLastChild() {
    return null;
  }

  @Override
  public PsiElement getNextSibling() {
    return PsiTreeNodes.psi(getTreeNext());
  }

  @Override
  public PsiElement getPrevSibling() {
    return PsiTreeNodes.psi(getTreePrev());
  }

  @Override
  public @NotNull TextRange getTextRange() {
    return ASTNodeRange.of(this);
  }

  public @NotNull IElementType getTokenType() {
    return getElementType();
  }

  @Override
  public String toString() {
    return "PsiElement(" + getElementType() + ")";
  }

  @Override
  public PsiElement getPsi() {
    return this;
  }

  /**
   * A whitespace leaf comes back as a plain LeafPsiElement, since its class has no (IElementType,
   * CharSequence) constructor. The platform builds the new leaf through its factory for the
   * element type.
   */
  public LeafPsiElement replaceWithText(String newText) {
    LeafPsiElement newLeaf = sameKindWithText(newText);
    getTreeParent().replaceChild(this, newLeaf);
    return newLeaf;
  }

  /** A leaf of this leaf's class (a language's token class where it has one) with the given text. */
  private LeafPsiElement sameKindWithText(String text) {
    try {
      return getClass().getConstructor(IElementType.class, CharSequence.class).newInstance(getElementType(), text);
    }
    catch (ReflectiveOperationException e) {
      return new LeafPsiElement(getElementType(), text);
    }
  }
}
