/*
 * Number-symbol node wrapper around an AST node; accept dispatches by visitor type and the node
 * keeps no other logic.
 */
package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.thymeleaf.lang.psi.ThymesHtmlNumberSymbol;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;

import org.jetbrains.annotations.NotNull;

public class ThymesHtmlNumberSymbolImpl extends ThymeleafPsiCompositeElementImpl implements ThymesHtmlNumberSymbol {
  public ThymesHtmlNumberSymbolImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // ThymesVisitor gets visitHtmlNumberSymbol, and a plain visitor falls back to super, which
    // passes this node to visitElement.
    if (visitor instanceof ThymesVisitor) {
      ((ThymesVisitor)visitor).visitHtmlNumberSymbol(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
