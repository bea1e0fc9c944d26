/*
 * Parse-tree element over one AST node whose accept dispatches a ThymesVisitor to
 * visitUrlTemplateVariable and any other visitor to the inherited accept.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesUrlTemplateVariable;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesUrlTemplateVariableImpl extends ThymeleafPsiCompositeElementImpl implements ThymesUrlTemplateVariable {
  public ThymesUrlTemplateVariableImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitUrlTemplateVariable(this);
    }
    else {
      // Without this fallback, visitors not typed as ThymesVisitor would skip the node.
      super.accept(visitor);
    }
  }
}
