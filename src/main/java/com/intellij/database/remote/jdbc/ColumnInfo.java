package com.intellij.database.remote.jdbc;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a value is bound to: the column's JDBC type code, its database type name and the Java class the driver reads it as.
 */
public class ColumnInfo implements Serializable {
  /**
   * A java.sql.Types code.
   */
  private final int myType;
  private final String myTypeName;
  private final String myJavaClassName;

  /**
   * The Java class name may be null; the type name may not.
   */
  public ColumnInfo(int type, @NotNull String typeName, @Nullable String javaClassName) {
    myType = type;
    myTypeName = typeName;
    myJavaClassName = javaClassName;
  }

  public int getType() {
    return myType;
  }

  @NotNull
  public String getTypeName() {
    return myTypeName;
  }

  @Nullable
  public String getJavaClassName() {
    return myJavaClassName;
  }
}
