// Stand-in for the IDE platform's IncorrectOperationException: only what this project calls.
package com.intellij.util;

public class IncorrectOperationException extends RuntimeException {
  public IncorrectOperationException() {
  }

  public IncorrectOperationException(Throwable cause) {
    super(cause);
  }

  public IncorrectOperationException(String message) {
    super(message);
  }
}
