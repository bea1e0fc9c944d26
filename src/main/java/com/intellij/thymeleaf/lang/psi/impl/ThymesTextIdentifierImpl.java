/*
 * One AST node presented as a parse-tree element; accept calls visitTextIdentifier for a
 * ThymesVisitor and defers to the inherited accept for every other visitor.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTextIdentifier;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTextIdentifierImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTextIdentifier {
  public ThymesTextIdentifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The cast depends on this check; without it, a plain visitor would fail the cast.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTextIdentifier(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
