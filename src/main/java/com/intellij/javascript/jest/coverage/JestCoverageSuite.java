/*
 * Ties a coverage suite to the Jest coverage engine it was made with: both constructors keep the
 * engine, and getCoverageEngine returns it.
 */
package com.intellij.javascript.jest.coverage;

import com.intellij.coverage.BaseCoverageSuite;
import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageFileProvider;
import com.intellij.coverage.CoverageRunner;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The coverage of one Jest run: the lcov file its runner reads, shown by the Jest coverage engine.
 */
final class JestCoverageSuite extends BaseCoverageSuite {
  private final JestCoverageEngine myEngine;

  JestCoverageSuite(@NotNull CoverageRunner coverageRunner,
                    @NotNull String name,
                    @NotNull CoverageFileProvider coverageDataFileProvider,
                    long lastCoverageTimeStamp,
                    boolean coverageByTestEnabled,
                    boolean tracingEnabled,
                    boolean trackTestFolders,
                    Project project,
                    @NotNull JestCoverageEngine engine) {
    // Hands every value except the engine to BaseCoverageSuite's constructor; only the engine is
    // kept here.
    super(name, coverageDataFileProvider, lastCoverageTimeStamp, coverageByTestEnabled, tracingEnabled, trackTestFolders,
          coverageRunner, project);
    myEngine = engine;
  }

  /**
   * Sets only the engine; every base-class field keeps what BaseCoverageSuite's no-argument
   * constructor gives it.
   */
  JestCoverageSuite(@NotNull JestCoverageEngine engine) {
    myEngine = engine;
  }

  @Override
  public @NotNull CoverageEngine getCoverageEngine() {
    // Returns the engine given at construction, whichever constructor was used.
    return myEngine;
  }
}
