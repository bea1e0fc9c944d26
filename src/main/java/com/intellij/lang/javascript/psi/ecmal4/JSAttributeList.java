package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The modifiers of a declaration: access type (public, private, #), static, abstract and so on.
 */
public interface JSAttributeList extends JSElement {
  /**
   * The element that gives the access type: a visibility keyword or the # of a private name.
   */
  @Nullable
  PsiElement findAccessTypeElement();

  /**
   * Who may use a declaration; PUBLIC when nothing says otherwise.
   */
  enum AccessType {
    PUBLIC, PROTECTED, PRIVATE, PACKAGE_LOCAL
  }

  /**
   * The modifier keywords of a declaration.
   */
  enum ModifierType {
    /**
     * hasModifier compares each keyword with the text of the children. Renaming a keyword changes
     * which modifiers are found.
     */
    STATIC("static"), ABSTRACT("abstract"), FINAL("final"), OVERRIDE("override"), READONLY("readonly"), ASYNC("async");

    @NotNull private final String myKeyword;

    ModifierType(@NotNull String keyword) {
      myKeyword = keyword;
    }

    @NotNull
    public String getKeyword() {
      return myKeyword;
    }
  }

  /**
   * Whether one of the list's children is the modifier's keyword.
   */
  default boolean hasModifier(@NotNull ModifierType modifier) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      // Only direct children are compared, each by its whole text.
      if (modifier.getKeyword().equals(child.getText())) return true;
    }
    return false;
  }

  @Override
  default void accept(@NotNull PsiElementVisitor visitor) {
    // JavaScript visitors get the specific visit method; any other visitor gets the generic one.
    if (visitor instanceof JSElementVisitor jsVisitor) {
      jsVisitor.visitJSAttributeList(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
