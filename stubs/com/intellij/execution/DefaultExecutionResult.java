// Stand-in for the IDE platform's DefaultExecutionResult: only what this project calls.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;

public class DefaultExecutionResult implements ExecutionResult {
  private final Object myConsole;
  private final ProcessHandler myProcessHandler;

  /**
   * Takes any console object, unlike the platform's class, which takes an ExecutionConsole.
   */
  public DefaultExecutionResult(Object console, ProcessHandler processHandler) {
    myConsole = console;
    myProcessHandler = processHandler;
  }

  public Object getExecutionConsole() {
    return myConsole;
  }

  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }
}
