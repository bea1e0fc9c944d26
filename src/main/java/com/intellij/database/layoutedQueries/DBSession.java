/*
 * Runs work in transactions on one connection, the transaction handing out that same connection;
 * SQL errors come out as DBException.
 */
package com.intellij.database.layoutedQueries;

import com.intellij.database.remote.jdba.exceptions.DBException;
import org.jetbrains.annotations.NotNull;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.function.Function;

/**
 * A session on one connection; its work runs in transactions, each committed when it ends and rolled back when it fails.
 */
public final class DBSession {
  private final Connection myConnection;

  public DBSession(@NotNull Connection connection) {
    myConnection = connection;
  }

  public <T> T inTransaction(@NotNull Function<? super DBTransaction, ? extends T> work) {
    DBTransaction transaction = () -> myConnection;
    try {
      // Auto-commit is switched off only when it was on, and switched back on in the finally, so a
      // connection already in manual mode keeps its setting.
      boolean autoCommit = myConnection.getAutoCommit();
      if (autoCommit) myConnection.setAutoCommit(false);
      try {
        T result = work.apply(transaction);
        myConnection.commit();
        return result;
      }
      catch (RuntimeException | Error e) {
        myConnection.rollback();
        throw e;
      }
      finally {
        if (autoCommit) myConnection.setAutoCommit(true);
      }
    }
    catch (SQLException e) {
      throw new DBException(e.getMessage(), e, null);
    }
  }
}
