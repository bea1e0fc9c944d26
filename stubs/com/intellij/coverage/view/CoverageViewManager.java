// Stand-in for the IDE platform's CoverageViewManager: only what this project calls.
package com.intellij.coverage.view;

public final class CoverageViewManager {
  private CoverageViewManager() {
  }

  public static class StateBean {
  }
}
