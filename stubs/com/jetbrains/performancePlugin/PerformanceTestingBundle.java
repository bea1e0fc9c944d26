// Stand-in for the performance testing plug-in's message bundle: its texts are not here, so a key stands for its text.
package com.jetbrains.performancePlugin;

public final class PerformanceTestingBundle {
  public static String message(String key, Object... params) {
    // Parameters are ignored, unlike the platform bundle.
    return key;
  }
}
