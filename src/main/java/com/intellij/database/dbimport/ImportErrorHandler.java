package com.intellij.database.dbimport;

/**
 * Takes the errors of an import run between its start and stop.
 */
public interface ImportErrorHandler {
  /**
   * Begins the span in which the run's errors are taken; stop ends it.
   */
  void start();

  void stop();
}
