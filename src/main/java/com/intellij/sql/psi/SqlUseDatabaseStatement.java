package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * USE database: switches the current database (or schema) for the statements after it.
 */
public interface SqlUseDatabaseStatement extends SqlStatement {
  /** The references named, in order; null entries where DEFAULT is written. */
  @Nullable List<SqlReferenceExpression> getUseReferences();

  /** Whether the names add to the current search path rather than replace it. */
  boolean isInclusive();
}
