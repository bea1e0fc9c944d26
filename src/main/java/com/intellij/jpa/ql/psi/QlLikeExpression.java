package com.intellij.jpa.ql.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * {@code value [NOT] LIKE pattern [ESCAPE char]}; the list holds the value, the pattern and the escape character.
 */
public interface QlLikeExpression extends QlExpression {
  /**
   * Index 0 is the value, index 1 the pattern, and index 2 the escape character when present.
   */
  @NotNull List<QlExpression> getExpressionList();
}
