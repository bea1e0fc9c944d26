/*
 * Wraps one AST node as an element that dispatches accept by visitor type, calling
 * visitUrlExpressionPathIdentifier on a ThymesVisitor and the superclass accept otherwise.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesUrlExpressionPathIdentifier;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesUrlExpressionPathIdentifierImpl extends ThymeleafPsiCompositeElementImpl implements ThymesUrlExpressionPathIdentifier {
  public ThymesUrlExpressionPathIdentifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Passing this element lets the visitor work with the element rather than with the raw node.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitUrlExpressionPathIdentifier(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
