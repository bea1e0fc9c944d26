/*
 * Literal-substitutions PSI node that keeps no state and only performs type-based visitor
 * dispatch.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesLiteralSubstitutions;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesLiteralSubstitutionsImpl extends ThymeleafPsiCompositeElementImpl implements ThymesLiteralSubstitutions {
  public ThymesLiteralSubstitutionsImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A ThymesVisitor gets visitLiteralSubstitutions; generic visitors reach visitElement through
    // the base accept in the else branch.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitLiteralSubstitutions(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
