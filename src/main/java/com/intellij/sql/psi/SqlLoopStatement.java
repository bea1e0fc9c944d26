package com.intellij.sql.psi;

import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;

/**
 * A block statement whose statements come as an iterable that is never null.
 */
public interface SqlLoopStatement extends SqlBlockStatement {
  @NotNull JBIterable<SqlStatement> getStatements();
}
