/*
 * One AST node as a parse-tree element; accept calls visitUrlParameters when the visitor is a
 * ThymesVisitor and the superclass accept for any other visitor.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesUrlParameters;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesUrlParametersImpl extends ThymeleafPsiCompositeElementImpl implements ThymesUrlParameters {
  public ThymesUrlParametersImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // This branch runs only after the type test has passed.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitUrlParameters(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
