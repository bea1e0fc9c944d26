// Stand-in for the IDE platform's CoverageEnabledConfiguration: only what this project calls.
package com.intellij.execution.configurations.coverage;

import com.intellij.coverage.CoverageRunner;
import com.intellij.execution.configurations.RunConfigurationBase;

public class CoverageEnabledConfiguration {
  private final RunConfigurationBase myConfiguration;
  private CoverageRunner myCoverageRunner;

  public CoverageEnabledConfiguration(RunConfigurationBase configuration) {
    myConfiguration = configuration;
  }

  public RunConfigurationBase getConfiguration() {
    return myConfiguration;
  }

  public CoverageRunner getCoverageRunner() {
    return myCoverageRunner;
  }

  public void setCoverageRunner(CoverageRunner coverageRunner) {
    myCoverageRunner = coverageRunner;
  }
}
