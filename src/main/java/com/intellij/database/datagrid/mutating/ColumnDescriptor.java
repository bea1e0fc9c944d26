package com.intellij.database.datagrid.mutating;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What is known of a column of a result: its name and its JDBC type.
 */
public interface ColumnDescriptor {
  /**
   * The column's name in the result.
   */
  @NotNull
  String getName();

  /** The JDBC type code, a constant of java.sql.Types. */
  int getType();

  /**
   * Null when the type name is not known.
   */
  @Nullable
  String getTypeName();
}
