package com.intellij.lang.javascript.service.protocol;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Paths of local files as the language service protocol passes them.
 */
public final class LocalFilePath {
  private LocalFilePath() {
  }

  public static @NotNull String toLocalPath(@NotNull Path path) {
    return path.toString();
  }
}
