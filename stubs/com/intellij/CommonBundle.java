// Stand-in for the IDE platform's CommonBundle: only what this project calls.
package com.intellij;

public final class CommonBundle {
  private CommonBundle() {
  }

  /**
   * Fixed English text here, unlike the platform, which reads it from a localized bundle.
   */
  public static String getErrorTitle() {
    return "Error";
  }

  public static String getOkButtonText() {
    return "OK";
  }
}
