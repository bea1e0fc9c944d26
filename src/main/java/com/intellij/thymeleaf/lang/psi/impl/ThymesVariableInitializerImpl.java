/*
 * A parse-tree element for one AST node; accept sends a ThymesVisitor to visitVariableInitializer
 * and passes other visitors to the superclass.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesVariableInitializer;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesVariableInitializerImpl extends ThymeleafPsiCompositeElementImpl implements ThymesVariableInitializer {
  public ThymesVariableInitializerImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Exactly one of the two branches runs for each call.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitVariableInitializer(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
