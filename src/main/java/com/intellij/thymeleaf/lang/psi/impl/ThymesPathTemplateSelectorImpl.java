/*
 * Path template selector node wrapper whose accept is its only behavior, routing each visitor by
 * its runtime type.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesPathTemplateSelector;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesPathTemplateSelectorImpl extends ThymeleafPsiCompositeElementImpl implements ThymesPathTemplateSelector {
  public ThymesPathTemplateSelectorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A ThymesVisitor receives visitPathTemplateSelector, and plain visitors take the base route,
    // which calls visitElement.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitPathTemplateSelector(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
