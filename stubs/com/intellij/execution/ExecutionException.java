// Stand-in for the IDE platform's ExecutionException: only what this project calls.
package com.intellij.execution;

public class ExecutionException extends Exception {
  public ExecutionException(String message) {
    super(message);
  }

  public ExecutionException(Throwable cause) {
    super(cause);
  }

  public ExecutionException(String message, Throwable cause) {
    super(message, cause);
  }
}
