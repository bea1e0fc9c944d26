package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * {@code WHERE condition}; also the HAVING clause.
 */
public interface QlWhereClause extends PsiElement {
  @Nullable QlExpression getExpression();
}
