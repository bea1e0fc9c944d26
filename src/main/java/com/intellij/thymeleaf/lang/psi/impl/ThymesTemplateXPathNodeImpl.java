/*
 * Wraps a single AST node as a parse-tree element and dispatches accept: visitTemplateXPathNode on
 * a ThymesVisitor, otherwise the superclass accept.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateXPathNode;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateXPathNodeImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateXPathNode {
  public ThymesTemplateXPathNodeImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Subtypes of ThymesVisitor pass this test too and get the specific callback.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateXPathNode(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
