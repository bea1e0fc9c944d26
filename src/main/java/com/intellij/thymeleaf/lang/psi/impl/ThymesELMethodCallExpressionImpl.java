/*
 * Method-call node wrapper whose accept gives Thymeleaf visitors a node-specific hook and gives
 * all other visitors the generic one.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesELMethodCallExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesELMethodCallExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesELMethodCallExpression {
  public ThymesELMethodCallExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The instanceof branch selects visitELMethodCallExpression, and the else branch relies on the
    // base accept, which calls visitElement.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitELMethodCallExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
