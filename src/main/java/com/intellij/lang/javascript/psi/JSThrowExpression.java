/*
 * Sends a visitor to the callback for a throw used as an expression when it is a JavaScript
 * visitor.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * A throw used as an expression: a ?? throw new Error().
 */
public interface JSThrowExpression extends JSPrefixExpression {
  @Override
  default void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JSElementVisitor jsVisitor) {
      jsVisitor.visitJSThrowExpression(this);
    }
    else {
      // Any other visitor sees only a plain element.
      visitor.visitElement(this);
    }
  }
}
