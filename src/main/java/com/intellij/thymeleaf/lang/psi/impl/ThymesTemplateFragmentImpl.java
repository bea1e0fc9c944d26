/*
 * Parse-tree element for one AST node; its accept picks visitTemplateFragment when the visitor is
 * a ThymesVisitor and the inherited accept for any other visitor.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateFragment;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateFragmentImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateFragment {
  public ThymesTemplateFragmentImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The cast on this line relies on the type test above having passed.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateFragment(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
