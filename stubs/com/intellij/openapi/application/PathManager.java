// Stand-in for the IDE platform's PathManager: only what this project calls.
package com.intellij.openapi.application;

import java.nio.file.Path;

public final class PathManager {
  private PathManager() {
  }

  /** The IDE's system folder (caches, indexes): the idea.system.path setting, else a folder in the user's home. */
  public static Path getSystemDir() {
    String configured = System.getProperty("idea.system.path");
    // This fallback folder is the stub's own, not the platform's default.
    return configured != null ? Path.of(configured) : Path.of(System.getProperty("user.home"), ".cache", "ide");
  }

  /** The folder of the indexes under the system folder. */
  public static Path getIndexRoot() {
    return getSystemDir().resolve("index");
  }

  /** The IDE's configuration folder: the idea.config.path setting, else a folder in the user's home. */
  public static Path getConfigDir() {
    String configured = System.getProperty("idea.config.path");
    return configured != null ? Path.of(configured) : Path.of(System.getProperty("user.home"), ".config", "ide");
  }

  /** The path made absolute against the working directory. */
  public static String getAbsolutePath(String path) {
    return new java.io.File(path).getAbsolutePath();
  }
}
