/*
 * An element backed by one AST node whose accept chooses the visit method by visitor type, calling
 * visitTemplateJQuerySelector on a ThymesVisitor and the superclass accept otherwise.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateJQuerySelector;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateJQuerySelectorImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateJQuerySelector {
  public ThymesTemplateJQuerySelectorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateJQuerySelector(this);
    }
    else {
      // Reached only when the visitor is not a ThymesVisitor, so the cast above never sees such a
      // visitor.
      super.accept(visitor);
    }
  }
}
