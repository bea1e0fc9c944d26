/*
 * Coverage settings for Jest run configurations. On creation they bind to the JestCoverageRunner
 * instance registered with the platform, so this runner handles the configuration's coverage.
 */
package com.intellij.javascript.jest.coverage;

import com.intellij.coverage.CoverageRunner;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;

import org.jetbrains.annotations.NotNull;

final class JestCoverageEnabledConfiguration extends CoverageEnabledConfiguration {
  JestCoverageEnabledConfiguration(@NotNull RunConfigurationBase configuration) {
    super(configuration);
    JestCoverageRunner coverageRunner = CoverageRunner.getInstance(JestCoverageRunner.class);
    setCoverageRunner(coverageRunner);
  }
}
