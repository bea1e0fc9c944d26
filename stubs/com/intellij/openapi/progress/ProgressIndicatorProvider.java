// Stand-in for the IDE platform's ProgressIndicatorProvider: only what this project calls.
package com.intellij.openapi.progress;

public abstract class ProgressIndicatorProvider {
  public static ProgressIndicator getGlobalProgressIndicator() {
    return ProgressManager.getGlobalProgressIndicator();
  }

  public static void checkCanceled() throws ProcessCanceledException {
    ProgressManager.checkCanceled();
  }
}
