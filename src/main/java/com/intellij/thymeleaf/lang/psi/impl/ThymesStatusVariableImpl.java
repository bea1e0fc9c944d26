/*
 * Parse-tree element over a single AST node whose accept sends a ThymesVisitor to
 * visitStatusVariable and leaves every other visitor to the inherited accept.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesStatusVariable;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesStatusVariableImpl extends ThymeleafPsiCompositeElementImpl implements ThymesStatusVariable {
  public ThymesStatusVariableImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitStatusVariable(this);
    }
    else {
      // Without this fallback, visitors of any other type would skip this node entirely.
      super.accept(visitor);
    }
  }
}
