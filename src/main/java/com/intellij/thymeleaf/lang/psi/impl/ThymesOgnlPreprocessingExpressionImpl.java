/*
 * PSI wrapper for OGNL preprocessing expressions; it keeps no state and dispatches visitors to the
 * right callback by their runtime type.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesOgnlPreprocessingExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesOgnlPreprocessingExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesOgnlPreprocessingExpression {
  public ThymesOgnlPreprocessingExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The instanceof branch calls visitOgnlPreprocessingExpression, and any other visitor keeps
    // the inherited behavior that calls visitElement on this node.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitOgnlPreprocessingExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
