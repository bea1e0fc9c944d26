/*
 * Variable node wrapper whose accept routes ThymesVisitor instances to their own callback and
 * other visitors to the default.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesELVariable;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesELVariableImpl extends ThymeleafPsiCompositeElementImpl implements ThymesELVariable {
  public ThymesELVariableImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Dispatch turns on the visitor's runtime type: visitELVariable for ThymesVisitor, and
    // visitElement through super for the rest.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitELVariable(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
