/*
 * Node for the local-variables init expression; it carries no fields and only chooses which
 * visitor callback receives it.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesLocalVariablesInitExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesLocalVariablesInitExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesLocalVariablesInitExpression {
  public ThymesLocalVariablesInitExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Dispatch depends on the visitor's type: visitLocalVariablesInitExpression for a
    // ThymesVisitor, and the inherited visitElement route for all other visitors.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitLocalVariablesInitExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
