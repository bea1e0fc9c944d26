/*
 * Static selection PSI node whose accept offers Thymeleaf visitors a dedicated callback and gives
 * the rest the generic element one.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesElStaticSelection;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesElStaticSelectionImpl extends ThymeleafPsiCompositeElementImpl implements ThymesElStaticSelection {
  public ThymesElStaticSelectionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // visitElStaticSelection is reached only after the type check succeeds; other visitors go to
    // the inherited accept, which calls visitElement.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitElStaticSelection(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
