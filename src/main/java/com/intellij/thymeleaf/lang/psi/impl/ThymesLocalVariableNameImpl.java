/*
 * Local-variable-name node over an AST node; accept lets Thymeleaf visitors handle it through
 * their own callback.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesLocalVariableName;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesLocalVariableNameImpl extends ThymeleafPsiCompositeElementImpl implements ThymesLocalVariableName {
  public ThymesLocalVariableNameImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The instanceof branch calls visitLocalVariableName, and any other visitor is passed to
    // super, which calls visitElement.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitLocalVariableName(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
