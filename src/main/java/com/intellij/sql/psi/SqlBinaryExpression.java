package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface SqlBinaryExpression extends SqlExpression {
  /**
   * Either operand may be null: "a +" has no right operand.
   */
  @Nullable SqlExpression getLOperand();

  @Nullable SqlExpression getROperand();

  /** The element that stands for the operator: a token, or a generic element of several tokens (NOT LIKE). */
  @Nullable PsiElement getOpSignElement();

  /** Whether the operator is negated (NOT LIKE, NOT IN...). */
  boolean isNot();
}
