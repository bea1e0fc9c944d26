// Stand-in for the IDE platform's ProcessNotCreatedException: only what this project calls.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;

/** The process of a command line could not be started. */
public class ProcessNotCreatedException extends ExecutionException {
  public ProcessNotCreatedException(String message, Throwable cause) {
    super(message, cause);
  }
}
