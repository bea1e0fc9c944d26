/*
 * Wraps one AST node as a parse-tree element and routes visitors to it: a ThymesVisitor gets its
 * visitSpringSecuritySimpleCondition call, and any other visitor gets the superclass's accept.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesSpringSecuritySimpleCondition;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesSpringSecuritySimpleConditionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesSpringSecuritySimpleCondition {
  public ThymesSpringSecuritySimpleConditionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // This check comes before the cast, since a plain PsiElementVisitor would otherwise throw
    // ClassCastException.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitSpringSecuritySimpleCondition(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
