// Stand-in for the IDE platform's ProcessHandler: only what this project calls.
package com.intellij.execution.process;

public abstract class ProcessHandler {
  public boolean isProcessTerminated() {
    return false;
  }
}
