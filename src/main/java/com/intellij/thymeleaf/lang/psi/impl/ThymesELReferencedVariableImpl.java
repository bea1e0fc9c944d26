/*
 * Referenced-variable PSI node with no state; it only routes visitors to the specific or generic
 * callback.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesELReferencedVariable;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesELReferencedVariableImpl extends ThymeleafPsiCompositeElementImpl implements ThymesELReferencedVariable {
  public ThymesELReferencedVariableImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The type test keeps the cast safe: ThymesVisitor gets visitELReferencedVariable, and other
    // visitors reach visitElement through super.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitELReferencedVariable(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
