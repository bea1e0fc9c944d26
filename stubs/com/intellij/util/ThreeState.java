// Stand-in for the IDE platform's ThreeState: only what this project calls.
package com.intellij.util;

public enum ThreeState {
  YES, NO, UNSURE;

  public static ThreeState fromBoolean(boolean value) {
    return value ? YES : NO;
  }

  public boolean toBoolean() {
    if (this == UNSURE) throw new IllegalStateException("Must be definitely YES or NO");
    return this == YES;
  }
}
