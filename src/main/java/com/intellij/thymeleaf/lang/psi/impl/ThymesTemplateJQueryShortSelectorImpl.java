/*
 * Parse-tree element over one AST node that routes a ThymesVisitor to
 * visitTemplateJQueryShortSelector and every other PsiElementVisitor to the superclass's accept.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateJQueryShortSelector;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateJQueryShortSelectorImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateJQueryShortSelector {
  public ThymesTemplateJQueryShortSelectorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Removing this test would send plain visitors into a failing cast instead of the fallback.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateJQueryShortSelector(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
