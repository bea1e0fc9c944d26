package com.intellij.sql.psi;

import com.intellij.database.types.DasType;
import org.jetbrains.annotations.NotNull;

/**
 * An SQL expression: it has a type as SQL sees it and as the database model sees it.
 */
public interface SqlExpression extends SqlCompositeElement {
  /**
   * Neither type is ever null, so an expression of unknown type must still return one.
   */
  @NotNull SqlType getSqlType();

  @NotNull DasType getDasType();
}
