/*
 * Multi-select node built on the shared composite base; accept chooses the visitor callback
 * according to the visitor's runtime type.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesELMultiSelectExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesELMultiSelectExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesELMultiSelectExpression {
  public ThymesELMultiSelectExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A ThymesVisitor receives visitELMultiSelectExpression with this node; generic visitors fall
    // through to super, which calls visitElement.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitELMultiSelectExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
