/*
 * The SQL Server dialect as a singleton: named "TSQL", shown as SQL Server and tied to Dbms.MSSQL.
 */
package com.intellij.sql.dialects.mssql;

import com.intellij.database.Dbms;
import org.jetbrains.annotations.NotNull;

/**
 * The SQL of Microsoft SQL Server (T-SQL).
 */
public final class MsDialect extends MsDialectBase {
  public static final MsDialect INSTANCE = new MsDialect();

  /**
   * Private, so INSTANCE stays the only one.
   */
  private MsDialect() {
    super("TSQL");
  }

  @Override
  public @NotNull String getDisplayName() {
    return "SQL Server";
  }

  @Override
  public @NotNull Dbms getDbms() {
    return Dbms.MSSQL;
  }
}
