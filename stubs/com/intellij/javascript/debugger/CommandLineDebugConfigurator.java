// Stand-in for the JavaScript debugger's CommandLineDebugConfigurator: only what this project calls.
package com.intellij.javascript.debugger;

public interface CommandLineDebugConfigurator {
  /** Takes the Node options of the run in place of the plain command line, to add what debugging needs. */
  default void beforeBaseConfiguring(com.intellij.javascript.nodejs.execution.NodeTargetRun targetRun, java.util.List<String> nodeOptions) {
    targetRun.getCommandLineBuilder().addParameters(nodeOptions);
  }

  default void afterBaseConfiguring(com.intellij.javascript.nodejs.execution.NodeTargetRun targetRun) {
  }

  /** Changes the process output before it is shown. */
  default java.util.function.UnaryOperator<String> createMessagesFilter() {
    return java.util.function.UnaryOperator.identity();
  }
}
