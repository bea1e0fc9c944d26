// Stand-in for the IDE platform's TargetProgressIndicator: only what this project calls.
package com.intellij.execution.target;

public interface TargetProgressIndicator {
  boolean isCanceled();

  boolean isStopped();

  void stopWithErrorMessage(String text);
}
