/*
 * Holds one AST node as a parse-tree element; a ThymesVisitor passed to accept is sent to
 * visitTemplateFragmentName, while other visitors fall through to the superclass.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateFragmentName;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesTemplateFragmentNameImpl extends ThymeleafPsiCompositeElementImpl implements ThymesTemplateFragmentName {
  public ThymesTemplateFragmentNameImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitTemplateFragmentName(this);
    }
    else {
      // Keeps traversals with a plain PsiElementVisitor reaching this node.
      super.accept(visitor);
    }
  }
}
