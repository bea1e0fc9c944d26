// Stand-in for the IDE platform's FileUtilRt: only what this project calls.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

public final class FileUtilRt {
  private FileUtilRt() {
  }

  /** The text after the last dot of the last path segment, or "" when it has none. */
  public static @NotNull String getExtension(@NotNull String fileName) {
    int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
    int dot = fileName.lastIndexOf('.');
    return dot <= slash ? "" : fileName.substring(dot + 1);
  }

  /** Whether the file name's extension is the given one; compared without case where the file system ignores it. */
  public static boolean extensionEquals(@NotNull String fileName, @NotNull String extension) {
    return getExtension(fileName).equalsIgnoreCase(extension);
  }
}
