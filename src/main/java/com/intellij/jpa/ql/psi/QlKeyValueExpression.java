package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.NotNull;

/**
 * {@code KEY(map)}, {@code VALUE(map)} or {@code ENTRY(map)}.
 */
public interface QlKeyValueExpression extends QlExpression {
  /**
   * The map path inside the parentheses; never null.
   */
  @NotNull QlReferenceExpression getReferenceExpression();
}
