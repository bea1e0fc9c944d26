// Stand-in for the IDE platform's CommandLineState: only what this project calls.
package com.intellij.execution.configurations;

import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.runners.ExecutionEnvironment;

public abstract class CommandLineState implements RunProfileState {
  private final ExecutionEnvironment myEnvironment;
  private TextConsoleBuilder myConsoleBuilder;

  /**
   * Unlike the platform's, makes no console builder; it stays null until set.
   */
  protected CommandLineState(ExecutionEnvironment environment) {
    myEnvironment = environment;
  }

  public ExecutionEnvironment getEnvironment() { return myEnvironment; }

  public TextConsoleBuilder getConsoleBuilder() { return myConsoleBuilder; }

  public void setConsoleBuilder(TextConsoleBuilder consoleBuilder) { myConsoleBuilder = consoleBuilder; }
}
