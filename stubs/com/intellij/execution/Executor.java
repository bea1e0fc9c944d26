// Stand-in for the IDE platform's Executor: only what this project calls.
package com.intellij.execution;

public abstract class Executor {

  public String getToolWindowId() {
    return "Run";
  }
}
