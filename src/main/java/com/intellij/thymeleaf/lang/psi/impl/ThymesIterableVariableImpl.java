/*
 * Iterable-variable PSI node with accept as its only behavior, sending each visitor to its
 * matching callback.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesIterableVariable;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesIterableVariableImpl extends ThymeleafPsiCompositeElementImpl implements ThymesIterableVariable {
  public ThymesIterableVariableImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The type test picks visitIterableVariable for a ThymesVisitor and leaves all other visitors
    // on the base visitElement path.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitIterableVariable(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
