package com.intellij.sql.psi;

/**
 * Tables joined: a JOIN b ON ..., a, b, a NATURAL JOIN b.
 */
public interface SqlJoinExpression extends SqlBinaryExpression, SqlLateralAwareExpression {
  /** Whether rows of the left side are kept without a match (LEFT or FULL). */
  boolean isLeft();

  /** Whether rows of the right side are kept without a match (RIGHT or FULL). */
  boolean isRight();
}
