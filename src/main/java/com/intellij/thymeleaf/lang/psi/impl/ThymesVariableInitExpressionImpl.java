/*
 * Wraps a single AST node as a parse-tree element; accept chooses visitVariableInitExpression for
 * a ThymesVisitor and the superclass accept for every other visitor.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesVariableInitExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesVariableInitExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesVariableInitExpression {
  public ThymesVariableInitExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A ThymesVisitor subtype matches too and receives this specific callback.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitVariableInitExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
