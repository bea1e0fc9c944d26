/*
 * Node wrapper for literal-substitution message expressions; its single override routes visitors
 * to the matching callback according to the visitor's type.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesLiteralSubstitutionMessageExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesLiteralSubstitutionMessageExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesLiteralSubstitutionMessageExpression {
  public ThymesLiteralSubstitutionMessageExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // ThymesVisitor instances receive visitLiteralSubstitutionMessageExpression, and any other
    // PsiElementVisitor is handed to the inherited accept, which calls visitElement on this node.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitLiteralSubstitutionMessageExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
