// Stand-in for the IDE platform's SimpleCoverageAnnotator: only what this project calls.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;

/**
 * Computes coverage as covered lines times 100 over total, truncated; a zero total gives 0.
 */
public abstract class SimpleCoverageAnnotator extends BaseCoverageAnnotator {
  protected SimpleCoverageAnnotator(Project project) {
    super(project);
  }

  protected boolean shouldCollectCoverageInsideLibraryDirs() {
    return true;
  }

  protected String getLinesCoverageInformationString(FileCoverageInfo info) {
    return null;
  }

  protected String getFilesCoverageInformationString(DirCoverageInfo info) {
    return null;
  }

  protected int calcCoveragePercentage(FileCoverageInfo info) {
    return info.totalLineCount == 0 ? 0 : (int)((double)info.coveredLineCount * 100 / info.totalLineCount);
  }
}
