package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * An element that can have its type written: let x: T, a parameter p: T.
 */
public interface JSTypeDeclarationOwner extends JSElement {
  @Nullable
  PsiElement getTypeElement();

  /**
   * The written type (a type child, else the type its JSDoc comment gives); null when there is none.
   */
  @Nullable
  default JSType getJSType() {
    PsiElement typeElement = getTypeElement();
    // A type element that is a JSTypeDeclaration wins; with no type element, or one of another
    // kind, the JSDoc type is used.
    return typeElement instanceof JSTypeDeclaration declaration ? declaration.getJSType()
                                                                : com.intellij.lang.javascript.documentation.JSDocumentationUtils.findDocType(this);
  }
}
