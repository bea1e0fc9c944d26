package com.intellij.database.dataSource.connection.statements;

import com.intellij.database.remote.jdbc.RemoteResultSet;

/**
 * Reads the result of a statement into a value.
 */
@FunctionalInterface
public interface ResultsProcessor<T> {
  /**
   * May throw; the shown statement turns the failure into a left result and closes the result set
   * once this returns, so the processor must not keep it.
   */
  T process(RemoteResultSet rs) throws Exception;
}
