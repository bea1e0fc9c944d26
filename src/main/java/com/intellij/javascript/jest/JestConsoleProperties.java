/*
 * Console properties of one Jest run: the framework name given to the superclass is the same one
 * JestRunProfileState uses when attaching the console, and the caller supplies the locator and the
 * terminal flag.
 */
package com.intellij.javascript.jest;

import com.intellij.execution.Executor;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTestLocator;

import org.jetbrains.annotations.NotNull;

/**
 * The test console's properties of a Jest run: the locator that takes a test's location URL back to its code.
 */
public class JestConsoleProperties extends SMTRunnerConsoleProperties {
  public static final String FRAMEWORK_NAME = "Jest";

  private final SMTestLocator myLocator;
  private final boolean myWithTerminalConsole;

  public JestConsoleProperties(@NotNull JestRunConfiguration configuration,
                               @NotNull Executor executor,
                               @NotNull SMTestLocator locator,
                               boolean withTerminalConsole) {
    super(configuration, FRAMEWORK_NAME, executor);
    myLocator = locator;
    myWithTerminalConsole = withTerminalConsole;
  }

  @Override
  public @NotNull SMTestLocator getTestLocator() {
    // Returns the locator given by the caller, so navigation from a test node follows the location
    // URLs that JestJsonResultsConverter writes.
    return myLocator;
  }

  public boolean isWithTerminalConsole() {
    return myWithTerminalConsole;
  }
}
