/*
 * One AST node exposed as a parse-tree element, dispatching accept by visitor type: a
 * ThymesVisitor goes to visitTemplateFragmentParamName, everything else to the superclass
 * implementation.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateFragmentParamName;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateFragmentParamNameImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateFragmentParamName {
  public ThymesTemplateFragmentParamNameImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A subclass of ThymesVisitor also passes this test and receives the specific callback.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateFragmentParamName(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
