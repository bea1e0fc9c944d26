package com.intellij.sql.psi;

import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;

/**
 * A clause whose body is an iterable of composite elements, never null.
 */
public interface SqlElseClause extends SqlClause {
  @NotNull JBIterable<SqlCompositeElement> getBody();
}
