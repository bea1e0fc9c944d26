package com.intellij.thymeleaf.lang.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.thymeleaf.lang.psi.ThymeleafPsiCompositeElement;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the Thymeleaf expression nodes; each kind hands itself to its own visit method.
 */
public class ThymeleafPsiCompositeElementImpl extends ASTWrapperPsiElement implements ThymeleafPsiCompositeElement {
  /**
   * Only wraps the AST node. The class does not override accept, so each subclass supplies its own
   * dispatch.
   */
  public ThymeleafPsiCompositeElementImpl(@NotNull ASTNode node) {
    super(node);
  }
}
