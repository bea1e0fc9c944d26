// Stand-in for the IDE platform's TargetProgressIndicatorAdapter: only what this project calls.
package com.intellij.execution.target;

import com.intellij.openapi.progress.ProgressIndicator;

public class TargetProgressIndicatorAdapter implements TargetProgressIndicator {
  private final ProgressIndicator myIndicator;
  private volatile boolean myStopped;

  public TargetProgressIndicatorAdapter(ProgressIndicator indicator) {
    myIndicator = indicator;
  }

  @Override
  public boolean isCanceled() {
    return myIndicator.isCanceled();
  }

  @Override
  public boolean isStopped() {
    return myStopped;
  }

  @Override
  public void stopWithErrorMessage(String text) {
    myStopped = true;
    myIndicator.setText(text);
  }
}
