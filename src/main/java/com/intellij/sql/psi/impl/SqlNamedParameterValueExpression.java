package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/**
 * An argument passed by the name of its parameter, as {@code @count = 10} of EXEC.
 */
public class SqlNamedParameterValueExpression extends SqlExpressionImpl {
  /**
   * Adds nothing to SqlExpressionImpl; the element type alone marks a named argument.
   */
  public SqlNamedParameterValueExpression(@NotNull IElementType elementType) {
    super(elementType);
  }
}
