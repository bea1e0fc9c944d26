/*
 * A clause of exception handlers: an optional keyword element and its when clauses.
 */
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SqlExceptionClause extends SqlClause {
  @Nullable PsiElement getKeyword();

  /**
   * Never null; an empty iterable when the clause holds no handlers.
   */
  @NotNull JBIterable<SqlExceptionWhenClause> getHandlers();
}
