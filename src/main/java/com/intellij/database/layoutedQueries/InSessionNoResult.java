package com.intellij.database.layoutedQueries;

/** Work done in a database session, without a result. */
@FunctionalInterface
public interface InSessionNoResult {
  /**
   * Gets a new session on the facade's one connection.
   */
  void run(DBSession session);
}
