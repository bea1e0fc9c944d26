package com.intellij.database.layoutedQueries;

/** Work done in a database session, with a result. */
@FunctionalInterface
public interface InSession<T> {
  /**
   * Gets a new session on the facade's one connection.
   */
  T run(DBSession session);
}
