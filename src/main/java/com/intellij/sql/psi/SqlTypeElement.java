package com.intellij.sql.psi;

import com.intellij.database.types.DasType;
import org.jetbrains.annotations.NotNull;

/**
 * A type as written in SQL: the target of a cast, the type of a column or a variable.
 */
public interface SqlTypeElement extends SqlCompositeElement {
  /** The SQL type the written type names. */
  @NotNull SqlType findSqlType();

  @NotNull DasType getDasType();
}
