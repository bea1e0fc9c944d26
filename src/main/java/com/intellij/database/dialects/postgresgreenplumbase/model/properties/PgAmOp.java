package com.intellij.database.dialects.postgresgreenplumbase.model.properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An operator of an operator class: its strategy number, the operator and the types of its operands. With a sort
 * family the operator is one for ordering (FOR ORDER BY), else one for searching.
 */
public final class PgAmOp {
  public final int strategy;
  public final @NotNull String operator;
  public final @NotNull String leftType;
  public final @NotNull String rightType;
  /**
   * Null marks a search operator; it is stored as an empty last field, so an empty family name
   * reads back as null.
   */
  public final @Nullable String sortFamily;

  public PgAmOp(int strategy, @NotNull String operator, @NotNull String leftType, @NotNull String rightType, @Nullable String sortFamily) {
    this.strategy = strategy;
    this.operator = operator;
    this.leftType = leftType;
    this.rightType = rightType;
    this.sortFamily = sortFamily;
  }
}
