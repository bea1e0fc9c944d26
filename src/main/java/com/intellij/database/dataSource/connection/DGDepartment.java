package com.intellij.database.dataSource.connection;

import org.jetbrains.annotations.NotNull;

/** The parts of the database tools that open connections of their own. */
public enum DGDepartment implements DatabaseDepartment {
  /**
   * The text is shown to the user as the holder of the connection.
   */
  INTROSPECTION("Introspection"),
  QUICK_DOCUMENTATION("Quick documentation");

  private final String myName;

  DGDepartment(@NotNull String name) {
    myName = name;
  }

  @Override
  public @NotNull String getDepartmentName() {
    return myName;
  }
}
