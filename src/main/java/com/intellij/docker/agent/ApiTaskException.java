package com.intellij.docker.agent;

/** A Docker API task's failure whose message is shown to the user. */
public class ApiTaskException extends Exception {
  public ApiTaskException(String message) {
    super(message);
  }

  public ApiTaskException(Throwable cause) {
    // The cause's message becomes this exception's own, so the user sees the cause's text.
    super(cause.getMessage(), cause);
  }
}
