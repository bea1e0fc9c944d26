/*
 * Wrapper for message preprocessing expression nodes; accept gives Thymeleaf visitors a dedicated
 * hook and gives all other visitors the default element hook.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesMessagePreprocessingExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesMessagePreprocessingExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesMessagePreprocessingExpression {
  public ThymesMessagePreprocessingExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The type check guards the cast: visitMessagePreprocessingExpression goes to a ThymesVisitor,
    // and other visitors fall back to visitElement through super.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitMessagePreprocessingExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
