package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table expression whose type, seen from a place inside it, holds only what stands before that place (so a
 * LATERAL subquery sees the tables to its left).
 */
public interface SqlLateralAwareExpression extends SqlExpression {
  /**
   * An overload of getSqlType where end marks the place whose preceding tables the type covers.
   */
  @NotNull SqlTableType getSqlType(@Nullable PsiElement end);
}
