/*
 * Selections-expression PSI node built on the composite base; accept chooses the specific or the
 * generic visitor callback.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesSelectionsExpression;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesSelectionsExpressionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesSelectionsExpression {
  public ThymesSelectionsExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The cast happens only after instanceof: visitSelectionsExpression for a ThymesVisitor, and
    // visitElement through super for any other visitor.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitSelectionsExpression(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
