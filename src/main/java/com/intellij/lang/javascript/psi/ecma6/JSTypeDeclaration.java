package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * A type written in code (a type annotation, alias or parameter type).
 */
public interface JSTypeDeclaration extends JSElement {
  @Override
  default void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JSElementVisitor jsVisitor) {
      jsVisitor.visitJSTypeDeclaration(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
