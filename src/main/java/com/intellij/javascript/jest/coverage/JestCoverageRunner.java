package com.intellij.javascript.jest.coverage;

import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageRunner;
import com.intellij.coverage.CoverageSuite;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.rt.coverage.data.ClassData;
import com.intellij.rt.coverage.data.LineData;
import com.intellij.rt.coverage.data.ProjectData;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The coverage runner of Jest runs: the one that Jest's coverage-enabled configurations are bound to. It reads the
 * {@code lcov.info} file Jest writes with {@code --coverage}: one record per source file ({@code SF:}) with a
 * {@code DA:line,hits} entry per executable line. Files are keyed by their absolute path, the key the engine's
 * qualified names use; a relative {@code SF:} path is taken from the folder that holds the coverage folder.
 */
public final class JestCoverageRunner extends CoverageRunner {
  private static final Logger LOG = Logger.getInstance(JestCoverageRunner.class);

  @Override
  public @Nullable ProjectData loadCoverageData(@NotNull File sessionDataFile, @Nullable CoverageSuite baseCoverageSuite) {
    try {
      return parseLcov(sessionDataFile);
    }
    catch (IOException e) {
      LOG.warn("Cannot read coverage data " + sessionDataFile + ": " + e);
      return null;
    }
  }

  static @NotNull ProjectData parseLcov(@NotNull File lcovFile) throws IOException {
    // For /p/coverage/lcov.info, rootDir is /p, and relative SF: paths resolve there. Without a
    // grandparent folder they stay as read.
    File coverageDir = lcovFile.getAbsoluteFile().getParentFile();
    File rootDir = coverageDir != null ? coverageDir.getParentFile() : null;
    ProjectData projectData = new ProjectData();
    Map<Integer, Integer> hits = new TreeMap<>();
    String sourceFile = null;
    for (String line : Files.readAllLines(lcovFile.toPath(), StandardCharsets.UTF_8)) {
      line = line.trim();
      // A new SF: line starts a new record, and the hits of an unclosed record are dropped.
      if (line.startsWith("SF:")) {
        File file = new File(line.substring(3));
        if (!file.isAbsolute() && rootDir != null) file = new File(rootDir, file.getPath());
        sourceFile = FileUtil.toSystemIndependentName(file.getPath());
        hits.clear();
      }
      else if (line.startsWith("DA:") && sourceFile != null) {
        String[] parts = line.substring(3).split(",");
        if (parts.length >= 2) {
          try {
            // Repeated entries for one line add up: DA:3,2 and DA:3,1 give 3 hits.
            hits.merge(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer::sum);
          }
          catch (NumberFormatException e) {
            // A bad number skips only that line.
            LOG.warn("Bad line in " + lcovFile + ": " + line);
          }
        }
      }
      else if (line.equals("end_of_record") && sourceFile != null) {
        addFile(projectData, sourceFile, hits);
        sourceFile = null;
      }
    }
    return projectData;
  }

  /** The file's lines, added to what an earlier record of the same file gave. */
  private static void addFile(@NotNull ProjectData projectData, @NotNull String path, @NotNull Map<Integer, Integer> hits) {
    ClassData classData = projectData.getOrCreateClassData(path);
    // The cast holds because parseLcov always passes its TreeMap; lastKey is the highest line
    // number.
    int maxLine = hits.isEmpty() ? 0 : ((TreeMap<Integer, Integer>)hits).lastKey();
    Object[] oldLines = classData.getLines();
    // The array is indexed by line number. Its size is maxLine + 1 and never less than the lines
    // of an earlier record of the same file.
    LineData[] lines = new LineData[Math.max(maxLine + 1, oldLines.length)];
    for (int i = 0; i < oldLines.length; i++) {
      lines[i] = (LineData)oldLines[i];
    }
    for (Map.Entry<Integer, Integer> entry : hits.entrySet()) {
      int number = entry.getKey();
      // A negative line number has no array slot.
      if (number < 0) continue;
      if (lines[number] == null) lines[number] = new LineData(number, null);
      // Hits add to what an earlier record of the same file gave for that line.
      lines[number].setHits(lines[number].getHits() + entry.getValue());
    }
    classData.setLines(lines);
  }

  @Override
  public @NotNull String getPresentableName() {
    return "Jest";
  }

  @Override
  public @NotNull String getId() {
    return "JestJavaScriptTestRunnerCoverage";
  }

  @Override
  public @NotNull String getDataFileExtension() {
    // Matches the extension of lcov.info.
    return "info";
  }

  @Override
  public boolean acceptsCoverageEngine(@NotNull CoverageEngine engine) {
    // Binds this runner to the Jest engine only.
    return engine instanceof JestCoverageEngine;
  }
}
