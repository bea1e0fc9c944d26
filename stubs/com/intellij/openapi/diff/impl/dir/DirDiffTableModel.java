// Stand-in for the IDE platform's DirDiffTableModel: only what this project calls.
package com.intellij.openapi.diff.impl.dir;

import com.intellij.ide.diff.DiffElement;
import com.intellij.ide.diff.DirDiffSettings;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DirDiffTableModel {
  private final DiffElement<?> mySource;
  private final DiffElement<?> myTarget;
  private final DirDiffSettings mySettings;
  private final Map<String, String[]> myReplacements = new HashMap<>();

  public DirDiffTableModel(@NotNull DiffElement<?> source, @NotNull DiffElement<?> target, @NotNull DirDiffSettings settings) {
    mySource = source;
    myTarget = target;
    mySettings = settings;
  }

  public @NotNull DiffElement<?> getSourceDir() {
    return mySource;
  }

  public @NotNull DirDiffSettings getSettings() {
    return mySettings;
  }

  /** Shows the path under the two given names, on the source and the target side. */
  public void setReplacement(@NotNull String path, String sourceName, String targetName) {
    myReplacements.put(path, new String[]{sourceName, targetName});
  }

  public String[] getReplacement(@NotNull String path) {
    return myReplacements.get(path);
  }
}
