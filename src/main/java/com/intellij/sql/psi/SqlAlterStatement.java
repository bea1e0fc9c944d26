package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * ALTER of an object: the reference names the object changed.
 */
public interface SqlAlterStatement extends SqlStatement {
  /**
   * Null when the statement has no reference to the object it changes.
   */
  @Nullable SqlReferenceExpression getAlterTargetReference();
}
