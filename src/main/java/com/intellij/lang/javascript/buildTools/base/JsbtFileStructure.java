package com.intellij.lang.javascript.buildTools.base;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The tasks a build file (gulpfile, Gruntfile, package.json, ...) declares, in the order it lists them.
 */
public class JsbtFileStructure {
  private final VirtualFile myBuildfile;
  private final List<String> myTaskNames;

  public JsbtFileStructure(@NotNull VirtualFile buildfile, @NotNull List<String> taskNames) {
    myBuildfile = buildfile;
    // List.copyOf gives an unmodifiable copy and throws on a null name, so later changes to the
    // caller's list do not show here.
    myTaskNames = List.copyOf(taskNames);
  }

  public @NotNull VirtualFile getBuildfile() {
    return myBuildfile;
  }

  public @NotNull List<String> getTaskNames() {
    return myTaskNames;
  }
}
