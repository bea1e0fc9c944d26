/*
 * One AST node as a parse-tree element, whose accept sends a ThymesVisitor to
 * visitTemplateParamName and any other visitor to the inherited accept.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateParamName;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateParamNameImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateParamName {
  public ThymesTemplateParamNameImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateParamName(this);
    }
    else {
      // Here a non-Thymes visitor is handled as it would be for any element of the superclass.
      super.accept(visitor);
    }
  }
}
