package com.intellij.database.dataSource.connection;

import org.jetbrains.annotations.NotNull;

/**
 * The part of the tools a connection is opened for; its name tells the user who holds the connection.
 */
public interface DatabaseDepartment {
  /**
   * Shown to the user, so it reads as words; never null.
   */
  @NotNull
  String getDepartmentName();
}
