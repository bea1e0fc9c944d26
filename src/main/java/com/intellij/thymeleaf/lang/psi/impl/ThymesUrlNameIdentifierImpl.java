/*
 * Parse-tree element holding a single AST node, whose accept routes ThymesVisitor instances to
 * visitUrlNameIdentifier and all others to the superclass.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesUrlNameIdentifier;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesUrlNameIdentifierImpl extends ThymeleafPsiCompositeElementImpl implements ThymesUrlNameIdentifier {
  public ThymesUrlNameIdentifierImpl(@NotNull ASTNode node) {
    // Takes a non-null node and adds no state of its own.
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitUrlNameIdentifier(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
