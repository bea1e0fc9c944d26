/*
 * Parse-tree element for one AST node whose accept routes a ThymesVisitor to
 * visitTemplateXPathSelector and leaves other visitors to the superclass.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateXPathSelector;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateXPathSelectorImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateXPathSelector {
  public ThymesTemplateXPathSelectorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateXPathSelector(this);
    }
    else {
      // Keeps traversals that use a plain PsiElementVisitor working on this node.
      super.accept(visitor);
    }
  }
}
