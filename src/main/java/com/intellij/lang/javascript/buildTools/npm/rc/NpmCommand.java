package com.intellij.lang.javascript.buildTools.npm.rc;

import org.jetbrains.annotations.NotNull;

/**
 * A package manager command, with its name on the npm (and pnpm) command line and on the yarn one.
 */
public enum NpmCommand {
  INSTALL("install", "install"),
  UPDATE("update", "upgrade"),
  RUN_SCRIPT("run", "run"),
  TEST("test", "test"),
  CONFIG("config", "config"),
  VIEW("view", "info"),
  SEARCH("search", "search");

  private final String myNpmCliOption;
  private final String myYarnCliOption;

  /**
   * yarn names two commands differently: UPDATE is upgrade and VIEW is info there. The other
   * commands are spelled the same for both tools.
   */
  NpmCommand(@NotNull String npmCliOption, @NotNull String yarnCliOption) {
    myNpmCliOption = npmCliOption;
    myYarnCliOption = yarnCliOption;
  }

  public @NotNull String getCliOption(boolean yarn) {
    return yarn ? myYarnCliOption : myNpmCliOption;
  }
}
