package com.intellij.database.console;

import com.intellij.database.dataSource.DatabaseDriver;
import org.jetbrains.annotations.Nullable;

/** What the console knows of the JDBC drivers it runs on. */
public final class JdbcEngine {
  private JdbcEngine() {
  }

  /** Whether the driver connects to Microsoft SQL Server (the Microsoft or the jTDS driver), by its URL forms. */
  public static boolean isMs(@Nullable DatabaseDriver driver) {
    if (driver == null) return false;
    // A driver counts once any one of its URL forms is a SQL Server one.
    for (String template : driver.getUrlTemplates()) {
      if (template.startsWith("jdbc:sqlserver:") || template.startsWith("jdbc:jtds:sqlserver:")) return true;
    }
    return false;
  }
}
