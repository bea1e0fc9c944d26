/*
 * Checks that coverage settings built around a run configuration use a JestCoverageRunner, that
 * two of them around the same configuration share one runner instance, and that each hands back
 * the configuration it was built with.
 */
package com.intellij.javascript.jest.coverage;

import com.intellij.execution.configurations.RunConfigurationBase;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JestCoverageEnabledConfigurationTest {
  @Test
  void coverageOfAJestRunGoesThroughTheOneJestRunner() {
    RunConfigurationBase jestRun = new RunConfigurationBase() {
    };
    JestCoverageEnabledConfiguration first = new JestCoverageEnabledConfiguration(jestRun);
    JestCoverageEnabledConfiguration second = new JestCoverageEnabledConfiguration(jestRun);

    assertInstanceOf(JestCoverageRunner.class, first.getCoverageRunner());
    // assertSame compares identity, so two distinct runner objects of the same class would fail
    // here.
    assertSame(first.getCoverageRunner(), second.getCoverageRunner());
    assertSame(jestRun, first.getConfiguration());
  }
}
