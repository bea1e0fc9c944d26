package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A type alias declaration: type Keys = "a" | "b". It names a type as a class does, so it is one of the class
 * declarations.
 */
public interface TypeScriptTypeAlias extends JSClass {
  /**
   * The type written after =; null while it is missing.
   */
  @Nullable
  default JSTypeDeclaration getTypeDeclaration() {
    // Only direct children are looked at, and the first JSTypeDeclaration among them is taken.
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof JSTypeDeclaration declaration) return declaration;
    }
    return null;
  }

  /**
   * The type the alias stands for.
   */
  @Nullable
  default JSType getParsedTypeDeclaration() {
    JSTypeDeclaration declaration = getTypeDeclaration();
    // Null while the type after = is missing.
    return declaration == null ? null : declaration.getJSType();
  }
}
