// Stand-in for the IDE platform's SMTestRunnerConnectionUtil: only what this project calls.
package com.intellij.execution.testframework.sm;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;

public final class SMTestRunnerConnectionUtil {
  private SMTestRunnerConnectionUtil() {
  }

  public static SMTRunnerConsoleView createAndAttachConsole(String testFrameworkName, ProcessHandler processHandler,
                                                            SMTRunnerConsoleProperties consoleProperties) {
    // The platform also wires test events into the console's tree, but here the tree stays empty.
    SMTRunnerConsoleView console = new SMTRunnerConsoleView(consoleProperties);
    console.attachToProcess(processHandler);
    return console;
  }
}
