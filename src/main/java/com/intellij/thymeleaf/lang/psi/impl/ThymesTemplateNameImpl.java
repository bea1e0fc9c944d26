/*
 * A parse-tree element for one AST node; accept calls visitTemplateName on a ThymesVisitor and
 * hands any other visitor to the superclass.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateName;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateNameImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateName {
  public ThymesTemplateNameImpl(@NotNull ASTNode node) {
    // No extra state: the node is the element's only input.
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateName(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
