// Stand-in for the IDE platform's BitUtil: only what this project calls.
package com.intellij.util;

public final class BitUtil {
  private BitUtil() {
  }

  public static boolean isSet(int value, int mask) {
    return (value & mask) == mask;
  }
}
