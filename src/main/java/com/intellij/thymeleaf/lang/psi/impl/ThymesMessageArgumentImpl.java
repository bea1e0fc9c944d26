/*
 * Message-argument PSI wrapper whose accept is its one behavior, splitting Thymeleaf visitors from
 * generic ones.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesMessageArgument;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesMessageArgumentImpl extends ThymeleafPsiCompositeElementImpl implements ThymesMessageArgument {
  public ThymesMessageArgumentImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // ThymesVisitor gets visitMessageArgument; plain visitors take the base accept, which passes
    // this node to visitElement.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitMessageArgument(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
