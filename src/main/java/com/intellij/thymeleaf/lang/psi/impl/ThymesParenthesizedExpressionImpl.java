/*
 * Parenthesized-expression node over an AST node; accept gives Thymeleaf visitors their own
 * callback and others the default.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesParenthesizedExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesParenthesizedExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesParenthesizedExpression {
  public ThymesParenthesizedExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The type test picks visitParenthesizedExpression for a ThymesVisitor, and the rest fall back
    // to visitElement through the inherited accept.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitParenthesizedExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
