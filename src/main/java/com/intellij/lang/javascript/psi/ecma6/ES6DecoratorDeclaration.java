/*
 * Describes a decorator declaration whose name child may be missing, and routes each visitor by
 * its kind.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A decorator declaration: decorator @name(...) { ... }.
 */
public interface ES6DecoratorDeclaration extends JSElement {
  @Nullable
  PsiElement getNameIdentifier();

  @Override
  default void accept(@NotNull PsiElementVisitor visitor) {
    // JS visitors get the callback for decorator declarations; any other visitor sees this only as
    // a plain element.
    if (visitor instanceof JSElementVisitor jsVisitor) {
      jsVisitor.visitES6DecoratorDeclaration(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
