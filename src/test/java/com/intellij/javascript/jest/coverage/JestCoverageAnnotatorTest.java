/*
 * Checks the coverage annotator's labels: files by the share of covered lines and directories by
 * file count, with null when nothing is counted.
 */
package com.intellij.javascript.jest.coverage;

import com.intellij.coverage.BaseCoverageAnnotator;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JestCoverageAnnotatorTest {
  private final JestCoverageAnnotator myAnnotator = new JestCoverageAnnotator(new Project() {});

  /**
   * Builds a FileCoverageInfo with only the covered and total line counts set, the two values
   * these tests vary.
   */
  private static BaseCoverageAnnotator.FileCoverageInfo lines(int covered, int total) {
    BaseCoverageAnnotator.FileCoverageInfo info = new BaseCoverageAnnotator.FileCoverageInfo();
    info.coveredLineCount = covered;
    info.totalLineCount = total;
    return info;
  }

  @Test
  void linesAreLabelledByTheirPercentageOrAsNotCovered() {
    // 3 of 4 lines gives 75%; 0 of 4 gives "not covered" instead of "0%", and 0 of 0 gives no
    // label at all.
    assertEquals("75% lines covered", myAnnotator.getLinesCoverageInformationString(lines(3, 4)));
    assertEquals("not covered", myAnnotator.getLinesCoverageInformationString(lines(0, 4)));
    assertNull(myAnnotator.getLinesCoverageInformationString(lines(0, 0)));
    assertFalse(myAnnotator.shouldCollectCoverageInsideLibraryDirs());
  }

  @Test
  void directoriesAreLabelledByTheirFileCount() {
    BaseCoverageAnnotator.DirCoverageInfo dir = new BaseCoverageAnnotator.DirCoverageInfo();
    // A fresh DirCoverageInfo counts zero files and gets null; one file takes the singular "file",
    // three the plural.
    assertNull(myAnnotator.getFilesCoverageInformationString(dir));
    dir.totalFilesCount = 1;
    assertEquals("1 file", myAnnotator.getFilesCoverageInformationString(dir));
    dir.totalFilesCount = 3;
    assertEquals("3 files", myAnnotator.getFilesCoverageInformationString(dir));
  }
}
