/*
 * PSI wrapper for iterate-variable nodes that keeps no state and only dispatches visitors by their
 * runtime type.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesIterateVariables;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesIterateVariablesImpl extends ThymeleafPsiCompositeElementImpl implements ThymesIterateVariables {
  public ThymesIterateVariablesImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // visitIterateVariables runs only for a ThymesVisitor; other visitors keep the platform
    // default, which calls visitElement.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitIterateVariables(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
