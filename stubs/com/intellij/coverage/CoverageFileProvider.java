// Stand-in for the IDE platform's CoverageFileProvider: only what this project calls.
package com.intellij.coverage;

public interface CoverageFileProvider {
  String getCoverageDataFilePath();
}
