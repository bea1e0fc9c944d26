package com.intellij.javaee.weblogic.agent.dataSource;

/** Receives the message of a data source creation that failed. */
public interface WeblogicDataSourceErrorHandler {
  /**
   * Gets the message of one failed creation.
   */
  void setError(String message);
}
