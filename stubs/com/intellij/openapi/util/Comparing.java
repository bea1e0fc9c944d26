// Stand-in for the IDE platform's Comparing: only what this project calls.
package com.intellij.openapi.util;

public final class Comparing {
  private Comparing() {
  }

  public static int compare(byte a, byte b) {
    return Byte.compare(a, b);
  }

  public static int compare(int a, int b) {
    return Integer.compare(a, b);
  }
}
