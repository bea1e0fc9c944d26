// Stand-in for the IDE platform's CoverageAnnotator: only what this project calls.
package com.intellij.coverage;

public interface CoverageAnnotator {
}
