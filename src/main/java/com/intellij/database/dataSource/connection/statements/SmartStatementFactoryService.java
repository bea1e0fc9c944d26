/*
 * Provides statements that are prepared once and reused on one connection. The path runs
 * getInstance, then poweredBy(connection), then parameterized(), then reuse(sql), and each step
 * hands the same connection on. The reused statement is prepared on its first execute. Each run
 * binds its values by position, passes the result set to the processor and closes it, and returns
 * any exception as the left value.
 */
package com.intellij.database.dataSource.connection.statements;

import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dataSource.connection.Either;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the statements the database tools run on a connection.
 */
public final class SmartStatementFactoryService {
  private static final Logger LOG = Logger.getInstance(SmartStatementFactoryService.class);
  private static final SmartStatementFactoryService INSTANCE = new SmartStatementFactoryService();

  public static @NotNull SmartStatementFactoryService getInstance() {
    return INSTANCE;
  }

  /** The statements of one connection. */
  public @NotNull SmartStatements poweredBy(@NotNull DatabaseConnectionCore connection) {
    return new SmartStatements(connection);
  }

  public static final class SmartStatements {
    private final DatabaseConnectionCore myConnection;

    private SmartStatements(@NotNull DatabaseConnectionCore connection) {
      myConnection = connection;
    }

    /** Statements whose values are bound to parameters. */
    public @NotNull Parameterized parameterized() {
      return new Parameterized(myConnection);
    }
  }

  public static final class Parameterized {
    private final DatabaseConnectionCore myConnection;

    private Parameterized(@NotNull DatabaseConnectionCore connection) {
      myConnection = connection;
    }

    /** The statement of the text, prepared on its first run and kept until closed. */
    public @NotNull ReusableSmartStatement<ParameterizedStatementDecoration> reuse(@NotNull String sql) {
      return new ReusableSmartStatement<>() {
        private RemotePreparedStatement myStatement;

        @Override
        public <T> @NotNull Either<Throwable, T> execute(@NotNull ParameterizedStatementDecoration decoration,
                                                         @NotNull ResultsProcessor<T> processor) {
          try {
            // If preparing throws, the field stays null, so the next execute tries to prepare
            // again.
            if (myStatement == null) myStatement = myConnection.getRemoteConnection().prepareStatement(sql);
            List<Object> values = decoration.getValues();
            // JDBC parameters count from 1, so values [a, b] bind a to parameter 1 and b to
            // parameter 2.
            for (int i = 0; i < values.size(); i++) myStatement.setObject(i + 1, values.get(i));
            RemoteResultSet rs = myStatement.executeQuery();
            try {
              return Either.right(processor.process(rs));
            }
            finally {
              // The finally block closes the result set even when the processor throws; that
              // exception then comes back as the left value.
              rs.close();
            }
          }
          catch (Exception e) {
            // Exceptions from preparing, binding, running or processing are returned here rather
            // than thrown. Errors, which are not Exceptions, still propagate.
            return Either.left(e);
          }
        }

        @Override
        public void close() {
          // Closing before any run, or closing twice, does nothing.
          if (myStatement == null) return;
          try {
            myStatement.close();
          }
          catch (Exception e) {
            LOG.warn(e);
          }
          // The field is cleared even after a failed close, so a later execute prepares a new
          // statement.
          myStatement = null;
        }
      };
    }
  }
}
