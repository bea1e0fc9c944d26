package com.intellij.jpa.ql.psi;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * {@code a + b}, {@code a - b} or {@code a || b}.
 */
public interface QlPlusMinusExpression extends QlBinaryExpression {
  /** The operator's token type: QL_OP_PLUS, QL_OP_MINUS or QL_OP_CONCAT. */
  @NotNull IElementType getOperator();
}
