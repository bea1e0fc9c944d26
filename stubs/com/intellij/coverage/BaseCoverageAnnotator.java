// Stand-in for the IDE platform's BaseCoverageAnnotator: only what this project calls.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;

/**
 * Holds its project and plain line and file coverage counters.
 */
public abstract class BaseCoverageAnnotator implements CoverageAnnotator {
  private final Project myProject;

  protected BaseCoverageAnnotator(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public static class FileCoverageInfo {
    public int coveredLineCount;
    public int totalLineCount;
  }

  public static class DirCoverageInfo extends FileCoverageInfo {
    public int coveredFilesCount;
    public int totalFilesCount;
  }
}
