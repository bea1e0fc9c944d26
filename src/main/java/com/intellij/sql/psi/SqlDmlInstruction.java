package com.intellij.sql.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * The part of a DML statement that names the target table and its columns (INSERT INTO t (a, b), UPDATE t SET ...).
 */
public interface SqlDmlInstruction extends SqlCompositeElement {
  /**
   * The target table as written (t in INSERT INTO t), or null when it is missing.
   */
  @Nullable SqlExpression getTargetExpression();

  /**
   * The target columns named. The list is never null, so a statement with no columns written gives
   * an empty list.
   */
  @NotNull List<SqlReferenceExpression> getTargetColumnReferences();

  /** The row type of the target columns. */
  @Nullable SqlTableType getTargetType();
}
