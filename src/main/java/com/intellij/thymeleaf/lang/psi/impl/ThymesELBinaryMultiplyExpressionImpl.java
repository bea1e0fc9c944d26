/*
 * Multiplication-style binary node over an AST node, whose accept sends ThymesVisitor instances to
 * a dedicated callback and others to the default.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesELBinaryMultiplyExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesELBinaryMultiplyExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesELBinaryMultiplyExpression {
  public ThymesELBinaryMultiplyExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The cast is done only after the type test; non-Thymes visitors keep the platform behavior,
    // which calls visitElement with this node.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitELBinaryMultiplyExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
