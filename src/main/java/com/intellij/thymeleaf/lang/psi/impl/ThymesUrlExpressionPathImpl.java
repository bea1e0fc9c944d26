/*
 * A parse-tree element over one AST node; accept gives a ThymesVisitor its visitUrlExpressionPath
 * callback and sends other visitors to the inherited accept.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesUrlExpressionPath;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesUrlExpressionPathImpl extends ThymeleafPsiCompositeElementImpl implements ThymesUrlExpressionPath {
  public ThymesUrlExpressionPathImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitUrlExpressionPath(this);
    }
    else {
      // Visitors of other types still see this node through the fallback.
      super.accept(visitor);
    }
  }
}
