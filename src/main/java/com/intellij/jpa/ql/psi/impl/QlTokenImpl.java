/*
 * Represents one token as a leaf element holding its type, absolute text range and text. It has no
 * children. Its parent starts out null until setParent is called from within the package, and
 * sibling lookups are delegated to QlCompositeElementImpl.sibling with an offset of plus or minus
 * one.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * One token of a parsed query: a keyword, name, literal, operator or bracket.
 */
public class QlTokenImpl extends UserDataHolderBase implements PsiElement {
  private final IElementType myType;
  private final TextRange myRange;
  private final String myText;
  private PsiElement myParent;

  public QlTokenImpl(@NotNull IElementType type, int start, @NotNull String text) {
    myType = type;
    // The range ends at start plus the text length, so FROM at 7 covers 7..11.
    myRange = new TextRange(start, start + text.length());
    myText = text;
  }

  @NotNull
  public IElementType getTokenType() {
    return myType;
  }

  /**
   * Until this is called getParent returns null.
   */
  void setParent(PsiElement parent) {
    myParent = parent;
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    return PsiElement.EMPTY_ARRAY;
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
    return QlCompositeElementImpl.sibling(this, 1);
  }

  @Override
  public PsiElement getPrevSibling() {
    return QlCompositeElementImpl.sibling(this, -1);
  }

  @Override
  public TextRange getTextRange() {
    return myRange;
  }

  @Override
  public String getText() {
    return myText;
  }

  @Override
  public @NotNull Language getLanguage() {
    final PsiFile file = getContainingFile();
    // A token outside any file reports Language.ANY.
    return file == null ? Language.ANY : file.getLanguage();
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
    // Prints the type followed by the text in quotes and parentheses, such as TYPE('o').
    return myType + "('" + myText + "')";
  }
}
