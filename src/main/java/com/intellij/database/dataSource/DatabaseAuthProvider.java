package com.intellij.database.dataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;
import java.util.concurrent.CompletionStage;

/** A way of logging in to a database: it prepares connections and may answer their failures. */
public interface DatabaseAuthProvider extends DatabaseConnectionInterceptor {
  /**
   * What to do when opening the connection failed: a stage giving the connection to try again with, a failed stage
   * with a better error, or null to let the failure stand.
   */
  default @Nullable CompletionStage<DatabaseConnectionInterceptor.ProtoConnection> handleConnectionFailure(
    @NotNull DatabaseConnectionInterceptor.ProtoConnection proto, @NotNull SQLException e, boolean silent, int attempt) {
    // By default the failure stands and nothing is retried.
    return null;
  }
}
