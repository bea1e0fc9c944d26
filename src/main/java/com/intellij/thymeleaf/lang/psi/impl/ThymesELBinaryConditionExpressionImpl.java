/*
 * PSI node for a binary condition; it keeps no state and only dispatches visitors by type to the
 * right callback.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesELBinaryConditionExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesELBinaryConditionExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesELBinaryConditionExpression {
  public ThymesELBinaryConditionExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A ThymesVisitor, or any subclass of it, receives visitELBinaryConditionExpression; other
    // visitors reach visitElement through the inherited accept.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitELBinaryConditionExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
