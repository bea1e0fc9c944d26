/*
 * Static member select node built on the composite base; it holds no fields and its only override
 * is visitor dispatch.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesElStaticMemberSelectExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesElStaticMemberSelectExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesElStaticMemberSelectExpression {
  public ThymesElStaticMemberSelectExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A ThymesVisitor receives visitElStaticMemberSelectExpression; without the else branch,
    // generic visitors would skip this node, but here they reach visitElement through super.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitElStaticMemberSelectExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
