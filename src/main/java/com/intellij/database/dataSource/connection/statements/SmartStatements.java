package com.intellij.database.dataSource.connection.statements;

import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import org.jetbrains.annotations.NotNull;

/**
 * Runs statements on a connection in the form a caller asks for.
 */
public final class SmartStatements {
  private final DatabaseConnectionCore myConnection;

  /**
   * Instances are made only through poweredBy, so each one is bound to the connection it was
   * given.
   */
  private SmartStatements(@NotNull DatabaseConnectionCore connection) {
    myConnection = connection;
  }

  public static @NotNull SmartStatements poweredBy(@NotNull DatabaseConnectionCore connection) {
    return new SmartStatements(connection);
  }

  /** Statements run as plain text, without parameters. */
  public @NotNull Simple simple() {
    return new Simple();
  }

  public final class Simple {
    /** Statements whose results are not read. */
    public @NotNull Barren barren() {
      return new Barren();
    }
  }

  public final class Barren {
    /** Runs the statement; its results, if any, are dropped. */
    public void execute(@NotNull String statement) throws Exception {
      // The statement is prepared even though it has no parameters; the finally block closes it
      // even when execute throws.
      RemotePreparedStatement prepared = myConnection.getRemoteConnection().prepareStatement(statement);
      try {
        prepared.execute();
      }
      finally {
        prepared.close();
      }
    }
  }
}
