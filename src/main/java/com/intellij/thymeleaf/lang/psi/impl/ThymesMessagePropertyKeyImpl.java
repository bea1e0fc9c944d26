/*
 * Message-property-key node built on the composite base; it has no fields and its only override is
 * visitor dispatch.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesMessagePropertyKey;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesMessagePropertyKeyImpl extends ThymeleafPsiCompositeElementImpl implements ThymesMessagePropertyKey {
  public ThymesMessagePropertyKeyImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A ThymesVisitor receives visitMessagePropertyKey, and every other visitor reaches
    // visitElement through the inherited accept.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitMessagePropertyKey(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
