// Stand-in for the IDE platform's SystemProperties: only what this project calls.
package com.intellij.util;

public final class SystemProperties {
  public static String getUserHome() {
    return System.getProperty("user.home");
  }

  public static boolean getBooleanProperty(String key, boolean defaultValue) {
    String value = System.getProperty(key);
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }

  public static int getIntProperty(String key, int defaultValue) {
    try {
      return Integer.parseInt(System.getProperty(key, String.valueOf(defaultValue)));
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }
}
