/*
 * Iterate-expression node over an AST node, whose accept separates Thymeleaf visitors from generic
 * ones.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesIterateExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesIterateExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesIterateExpression {
  public ThymesIterateExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A ThymesVisitor, subclasses included, receives visitIterateExpression; any other visitor
    // reaches visitElement through the inherited accept.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitIterateExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
