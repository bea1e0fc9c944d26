/*
 * OGNL expression node over an AST node; its single override picks the visitor callback at
 * runtime.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesOgnlExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesOgnlExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesOgnlExpression {
  public ThymesOgnlExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // ThymesVisitor instances get visitOgnlExpression, and other visitors go through super, which
    // calls visitElement with this node.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitOgnlExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
