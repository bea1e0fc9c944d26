// Stand-in for the IDE platform's PlatformUtils: only what this project calls.
package com.intellij.util;

public final class PlatformUtils {
  private PlatformUtils() {
  }

  /**
   * Fixed false here; the platform's version checks the running IDE.
   */
  public static boolean isRider() {
    return false;
  }

  public static boolean isIdeaUltimate() {
    return false;
  }

  /** Whether the IDE is the database IDE; this host is not. */
  public static boolean isDataGrip() {
    return false;
  }
}
