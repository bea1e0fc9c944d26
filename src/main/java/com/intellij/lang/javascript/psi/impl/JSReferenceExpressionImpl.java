package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;

/**
 * A reference expression that resolves through the resolver of its dialect.
 */
public abstract class JSReferenceExpressionImpl extends ASTWrapperPsiElement implements JSReferenceExpression {
  protected JSReferenceExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    return JSDialectSpecificHandlersFactory.forElement(this).createReferenceExpressionResolver(this, false).resolve(this, incompleteCode);
  }
}
