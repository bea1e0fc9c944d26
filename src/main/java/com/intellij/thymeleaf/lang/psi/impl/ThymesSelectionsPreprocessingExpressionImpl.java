/*
 * Node for selections preprocessing expressions; it holds no fields and its single override sends
 * each visitor to the callback matching its type.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesSelectionsPreprocessingExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesSelectionsPreprocessingExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesSelectionsPreprocessingExpression {
  public ThymesSelectionsPreprocessingExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // ThymesVisitor instances get visitSelectionsPreprocessingExpression, and every other
    // PsiElementVisitor falls back to the inherited accept, which calls visitElement.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitSelectionsPreprocessingExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
