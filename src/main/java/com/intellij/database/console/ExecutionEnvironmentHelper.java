package com.intellij.database.console;

import com.intellij.database.Dbms;
import com.intellij.database.remote.jdbc.RemoteResultSet;

import java.rmi.RemoteException;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How statements are run and their results read on a database system.
 */
public class ExecutionEnvironmentHelper {
  /** The helpers, by database system. */
  public static final Helpers EP = new Helpers();

  /** The row count a count query returned: the first column of its first row; null when it returned no row. */
  public @Nullable Long getCountRows(@NotNull RemoteResultSet resultSet) throws RemoteException, SQLException {
    if (!resultSet.next()) return null;
    Object value = resultSet.getCurrentRow(new RemoteResultSet.DataRetrievingOptions(true, -1))[0];
    return value instanceof Number ? ((Number)value).longValue() : value == null ? null : Long.parseLong(value.toString().trim());
  }

  public static final class Helpers {
    private final ExecutionEnvironmentHelper myDefault = new ExecutionEnvironmentHelper();

    private Helpers() {
    }

    /** No database system has a helper of its own here: each gets the common one. */
    public @NotNull ExecutionEnvironmentHelper forDbms(@NotNull Dbms dbms) {
      return myDefault;
    }
  }
}
