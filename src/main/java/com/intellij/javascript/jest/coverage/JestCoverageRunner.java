package com.intellij.javascript.jest.coverage;

import com.intellij.coverage.CoverageRunner;

/**
 * The coverage runner of Jest runs: the one that Jest's coverage-enabled configurations are bound to.
 */
public final class JestCoverageRunner extends CoverageRunner {
}
