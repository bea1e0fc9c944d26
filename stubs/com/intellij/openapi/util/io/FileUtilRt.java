// Stand-in for the IDE platform's FileUtilRt: only what this project calls.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

public final class FileUtilRt {
  private FileUtilRt() {
  }

  /** The text after the last dot of the last path segment, or "" when it has none. */
  public static @NotNull String getNameWithoutExtension(@NotNull String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public static @NotNull String getExtension(@NotNull String fileName) {
    int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
    int dot = fileName.lastIndexOf('.');
    return dot <= slash ? "" : fileName.substring(dot + 1);
  }

  /** Whether the file name's extension (after the last dot) is the given one, case as on this system. */
  public static boolean extensionEquals(String fileName, String extension) {
    int dot = fileName.lastIndexOf('.');
    return dot >= 0 && fileName.substring(dot + 1).equals(extension);
  }

  /** An IO operation tried again a few times; it returns null on a failed attempt that was not the last. */
  @FunctionalInterface
  public interface RepeatableIOOperation<T, E extends Throwable> {
    T execute(boolean lastAttempt) throws E;
  }

  public static <T, E extends Throwable> T doIOOperation(@NotNull RepeatableIOOperation<T, E> operation) throws E {
    // Retries with no pause here, unlike the platform, which sleeps between attempts.
    for (int i = 10; i > 0; i--) {
      T result = operation.execute(i == 1);
      if (result != null) return result;
    }
    return null;
  }
}
