package com.intellij.javascript.trace.execution.common;

/**
 * Tells whether a trace session still runs.
 */
public interface SessionRunning {
  /**
   * True while the session still runs.
   */
  boolean isRunning();
}
