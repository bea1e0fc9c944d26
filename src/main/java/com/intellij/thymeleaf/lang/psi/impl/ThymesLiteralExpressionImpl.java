/*
 * Literal-expression node built on the shared base; accept chooses between the Thymeleaf callback
 * and the generic element callback.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesLiteralExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesLiteralExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesLiteralExpression {
  public ThymesLiteralExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The cast is guarded by instanceof: ThymesVisitor gets visitLiteralExpression, and the rest
    // fall through to visitElement through super.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitLiteralExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
