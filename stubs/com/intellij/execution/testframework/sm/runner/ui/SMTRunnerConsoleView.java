// Stand-in for the IDE platform's SMTRunnerConsoleView: the test console of a run, with its tree of tests.
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;

public class SMTRunnerConsoleView extends ConsoleViewImpl {
  private final SMTRunnerConsoleProperties myProperties;
  private final SMTestProxy.SMRootTestProxy myRoot = new SMTestProxy.SMRootTestProxy();

  public SMTRunnerConsoleView(SMTRunnerConsoleProperties consoleProperties) {
    myProperties = consoleProperties;
  }

  public SMTRunnerConsoleProperties getProperties() {
    return myProperties;
  }

  public SMTestProxy.SMRootTestProxy getTestsRootNode() {
    return myRoot;
  }
}
