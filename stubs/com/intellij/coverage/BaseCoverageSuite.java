// Stand-in for the IDE platform's BaseCoverageSuite: a suite whose data its runner reads from the suite's file.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;
import com.intellij.rt.coverage.data.ProjectData;

import java.io.File;

/**
 * Stores name, file provider, runner and project, dropping the other constructor arguments;
 * getCoverageData has the runner read the file and keeps a non-null result.
 */
public abstract class BaseCoverageSuite implements CoverageSuite {
  private final String myName;
  private final CoverageFileProvider myCoverageDataFileProvider;
  private final CoverageRunner myRunner;
  private final Project myProject;
  private ProjectData myCoverageData;

  protected BaseCoverageSuite() {
    this(null, null, 0, false, false, false, null, null);
  }

  protected BaseCoverageSuite(String name, CoverageFileProvider fileProvider, long lastCoverageTimeStamp, boolean coverageByTestEnabled,
                              boolean tracingEnabled, boolean trackTestFolders, CoverageRunner coverageRunner, Project project) {
    myName = name;
    myCoverageDataFileProvider = fileProvider;
    myRunner = coverageRunner;
    myProject = project;
  }

  @Override
  public String getPresentableName() {
    return myName;
  }

  public Project getProject() {
    return myProject;
  }

  public String getCoverageDataFileName() {
    return myCoverageDataFileProvider == null ? null : myCoverageDataFileProvider.getCoverageDataFilePath();
  }

  @Override
  public ProjectData getCoverageData(CoverageDataManager coverageDataManager) {
    if (myCoverageData == null && myRunner != null && getCoverageDataFileName() != null) {
      myCoverageData = myRunner.loadCoverageData(new File(getCoverageDataFileName()), this);
    }
    return myCoverageData;
  }
}
