package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSLiteralExpression;

import java.math.BigInteger;

/**
 * The base of literal PSI.
 */
public abstract class JSLiteralExpressionImpl implements JSLiteralExpression {
  /**
   * The largest int, as the BigInteger a long number literal is read to.
   */
  public static final BigInteger INT_MAX_VALUE_AS_BIGINT = BigInteger.valueOf(Integer.MAX_VALUE);
}
