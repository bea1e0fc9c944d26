/*
 * Jest's project-level coverage annotator. It excludes library directories from coverage and
 * formats line and file counts into the text shown beside files and directories in coverage views.
 */
package com.intellij.javascript.jest.coverage;

import com.intellij.coverage.BaseCoverageAnnotator;
import com.intellij.coverage.CoverageBundle;
import com.intellij.coverage.SimpleCoverageAnnotator;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JestCoverageAnnotator extends SimpleCoverageAnnotator {
  JestCoverageAnnotator(@NotNull Project project) {
    super(project);
  }

  /**
   * Returns the project service instance, so callers in the same project share one annotator.
   */
  public static JestCoverageAnnotator getInstance(@NotNull Project project) {
    return project.getService(JestCoverageAnnotator.class);
  }

  @Override
  protected boolean shouldCollectCoverageInsideLibraryDirs() {
    return false;
  }

  @Override
  protected @Nls @Nullable String getLinesCoverageInformationString(@NotNull BaseCoverageAnnotator.FileCoverageInfo info) {
    // A file with no lines gets no text. A file with lines but zero covered lines shows the "not
    // covered" message rather than a percentage.
    if (info.totalLineCount == 0) return null;
    if (info.coveredLineCount == 0) {
      return CoverageBundle.message("lines.covered.info.not.covered");
    }
    // The percentage comes from the superclass calculation and is placed in front of the localized
    // "lines covered" suffix.
    return calcCoveragePercentage(info) + CoverageBundle.message("lines.covered.info.percent.lines.covered");
  }

  @Override
  protected @Nullable String getFilesCoverageInformationString(@NotNull BaseCoverageAnnotator.DirCoverageInfo info) {
    if (info.totalFilesCount == 0) return null;
    // The count is written before the message and is also passed as the message argument.
    return info.totalFilesCount + " " + CoverageBundle.message("coverage.info.string.file", info.totalFilesCount);
  }
}
