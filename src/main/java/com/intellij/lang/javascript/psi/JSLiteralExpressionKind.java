package com.intellij.lang.javascript.psi;

/**
 * What a literal is written as.
 */
public enum JSLiteralExpressionKind {
  NULL, UNDEFINED, TRUE, FALSE, REGEXP, QUOTED, TEMPLATE_NO_ARGS, TEMPLATE_WITH_ARGS, NUMERIC, BIGINT, OTHER;

  public boolean isNumeric() {
    // Bigints count as numeric, so isNumericLiteral is true for 10n.
    return this == NUMERIC || this == BIGINT;
  }
}
