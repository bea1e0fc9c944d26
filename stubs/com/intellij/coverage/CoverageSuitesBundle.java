// Stand-in for the IDE platform's CoverageSuitesBundle: only what this project calls.
package com.intellij.coverage;

public class CoverageSuitesBundle {
  private final CoverageSuite[] mySuites;

  public CoverageSuitesBundle(CoverageSuite... suites) {
    mySuites = suites;
  }

  public CoverageSuite[] getSuites() {
    return mySuites;
  }

  public CoverageEngine getCoverageEngine() {
    return mySuites[0].getCoverageEngine();
  }
}
