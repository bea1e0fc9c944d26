package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * {@code WHEN condition THEN result} of a CASE.
 */
public interface QlWhenClause extends PsiElement {
  /** The condition, or for a simple CASE the value compared with the operand. */
  @Nullable QlExpression getExpression();
}
