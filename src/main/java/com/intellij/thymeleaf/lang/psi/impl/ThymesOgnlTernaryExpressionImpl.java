/*
 * OGNL ternary node built on the shared composite base, whose accept separates Thymeleaf visitors
 * from generic ones.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesOgnlTernaryExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesOgnlTernaryExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesOgnlTernaryExpression {
  public ThymesOgnlTernaryExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A ThymesVisitor receives visitOgnlTernaryExpression; generic visitors reach visitElement
    // through the base accept in the fallback branch.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitOgnlTernaryExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
