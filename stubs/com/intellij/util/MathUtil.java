// Stand-in for the IDE platform's MathUtil: only what this project calls.
package com.intellij.util;

public final class MathUtil {
  private MathUtil() {
  }

  public static int clamp(int value, int min, int max) {
    return Math.min(Math.max(value, min), max);
  }

  public static float clamp(float value, float min, float max) {
    return Math.min(Math.max(value, min), max);
  }

  public static double clamp(double value, double min, double max) {
    return Math.min(Math.max(value, min), max);
  }
}
