/*
 * Takes one connection from a facade's provider when built and records its catalog and driver
 * version; each inSession call wraps that same connection in a new DBSession and runs the work on
 * it, and after detachFromDB every further session fails.
 */
package com.intellij.database.layoutedQueries;

import com.intellij.database.remote.jdba.core.ConnectionInfo;
import com.intellij.database.remote.jdba.exceptions.DBException;
import com.intellij.database.remote.jdba.jdbc.JdbcIntermediateFacade;
import com.intellij.database.util.Version;
import org.jetbrains.annotations.NotNull;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Runs sessions over one connection leased from a facade's provider, until it is detached.
 */
public final class DBFacade {
  private Connection myConnection;
  private final ConnectionInfo myConnectionInfo;

  public DBFacade(@NotNull JdbcIntermediateFacade facade) {
    // An SQLException from the provider or the metadata is rethrown unchecked as DBException, so
    // no facade is built.
    try {
      myConnection = facade.getConnectionProvider().getConnection();
      DatabaseMetaData meta = myConnection.getMetaData();
      myConnectionInfo = new ConnectionInfo(myConnection.getCatalog(), Version.of(meta.getDriverMajorVersion(), meta.getDriverMinorVersion()));
    }
    catch (SQLException e) {
      throw new DBException(e.getMessage(), e, null);
    }
  }

  public @NotNull ConnectionInfo getConnectionInfo() {
    return myConnectionInfo;
  }

  public <T> T inSession(@NotNull InSession<T> work) {
    return work.run(new DBSession(connection()));
  }

  public void inSession(@NotNull InSessionNoResult work) {
    work.run(new DBSession(connection()));
  }

  /** Gives the leased connection back; the connection itself belongs to its provider and stays open. */
  public void detachFromDB() {
    myConnection = null;
  }

  private @NotNull Connection connection() {
    // Fails at once after detachFromDB instead of handing null to a session.
    if (myConnection == null) throw new IllegalStateException("The facade is detached from the database");
    return myConnection;
  }
}
