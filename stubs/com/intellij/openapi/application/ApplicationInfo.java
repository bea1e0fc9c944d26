// Stand-in for the IDE platform's ApplicationInfo: only what this project calls.
package com.intellij.openapi.application;

public class ApplicationInfo {
  private static final ApplicationInfo INSTANCE = new ApplicationInfo();

  public static ApplicationInfo getInstance() {
    return INSTANCE;
  }

  /**
   * Empty here; the platform gives the IDE's name.
   */
  public String getFullApplicationName() {
    return "";
  }
}
