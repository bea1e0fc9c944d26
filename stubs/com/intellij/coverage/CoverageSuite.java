// Stand-in for the IDE platform's CoverageSuite: only what this project calls.
package com.intellij.coverage;

import com.intellij.rt.coverage.data.ProjectData;

public interface CoverageSuite {
  String getPresentableName();

  CoverageEngine getCoverageEngine();

  /** The suite's data, read from its file by its runner on first request. */
  ProjectData getCoverageData(CoverageDataManager coverageDataManager);
}
