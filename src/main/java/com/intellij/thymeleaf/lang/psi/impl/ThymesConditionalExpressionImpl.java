/*
 * Wraps a parsed AST node as a conditional-expression PSI element and routes each visitor to the
 * matching callback.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesConditionalExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesConditionalExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesConditionalExpression {
  public ThymesConditionalExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors of the ThymesVisitor type, subclasses included, get visitConditionalExpression; any
    // other visitor goes to super, which calls visitElement on this node.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitConditionalExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
