package com.intellij.database.util;

import com.intellij.database.datagrid.mutating.ColumnDescriptor;

import java.sql.Types;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column known only by its type name, to ask what the type name means.
 */
public final class TypeNameColumnDescriptor implements ColumnDescriptor {
  /**
   * May be null. getTypeName returns it unchanged, and every instance gives the same name and JDBC
   * type.
   */
  private final String myTypeName;

  public TypeNameColumnDescriptor(@Nullable String typeName) {
    myTypeName = typeName;
  }

  @Override
  public @NotNull String getName() {
    return "";
  }

  /** No JDBC type is known: {@link Types#OTHER}. */
  @Override
  public int getType() {
    return Types.OTHER;
  }

  @Override
  public @Nullable String getTypeName() {
    return myTypeName;
  }
}
