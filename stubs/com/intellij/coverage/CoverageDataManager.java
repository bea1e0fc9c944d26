// Stand-in for the IDE platform's CoverageDataManager: only what this project calls.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;

public abstract class CoverageDataManager {
  public static CoverageDataManager getInstance(Project project) {
    return project.getService(CoverageDataManager.class);
  }

  private CoverageSuitesBundle myCurrentSuitesBundle;

  /** A run's coverage is in: its suite becomes the one shown. */
  public void coverageGathered(CoverageSuite suite) {
    myCurrentSuitesBundle = new CoverageSuitesBundle(suite);
  }

  public CoverageSuitesBundle getCurrentSuitesBundle() {
    return myCurrentSuitesBundle;
  }
}
