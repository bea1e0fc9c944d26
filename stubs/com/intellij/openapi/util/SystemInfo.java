// Stand-in for the IDE platform's SystemInfo: only what this project calls.
package com.intellij.openapi.util;

import java.util.Locale;

public final class SystemInfo {
  private static final String OS_NAME = System.getProperty("os.name").toLowerCase(Locale.ROOT);

  /** File names differ by case except on Windows and macOS. */
  public static final boolean isFileSystemCaseSensitive = !OS_NAME.startsWith("windows") && !OS_NAME.startsWith("mac");

  public static final boolean isWindows = OS_NAME.startsWith("windows");
  public static final boolean isMac = OS_NAME.startsWith("mac");
  public static final boolean isLinux = OS_NAME.startsWith("linux");
  public static final boolean isUnix = !isWindows;

  private SystemInfo() {
  }
}
