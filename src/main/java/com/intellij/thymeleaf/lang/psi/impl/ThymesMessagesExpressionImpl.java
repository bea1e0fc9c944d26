/*
 * Messages-expression PSI node that routes each visitor to the specific or generic callback
 * according to its type.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesMessagesExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesMessagesExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesMessagesExpression {
  public ThymesMessagesExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // visitMessagesExpression runs only for a ThymesVisitor; the else branch keeps the platform
    // behavior of calling visitElement.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitMessagesExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
