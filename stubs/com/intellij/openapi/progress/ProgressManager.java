// Stand-in for the IDE platform's ProgressManager: only what this project calls.
package com.intellij.openapi.progress;

public class ProgressManager {
  /** No progress indicator runs here, so nothing is ever cancelled. */
  public static void checkCanceled() throws ProcessCanceledException {
  }
}
