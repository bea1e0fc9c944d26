/*
 * Binary addition node built from an AST node; accept is the only override and it picks the
 * visitor callback from the visitor's type.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesELBinaryAdditionExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesELBinaryAdditionExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesELBinaryAdditionExpression {
  public ThymesELBinaryAdditionExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Without this check, generic visitors would hit a ClassCastException; they take the inherited
    // accept instead, which calls visitElement.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitELBinaryAdditionExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
