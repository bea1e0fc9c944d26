/*
 * Turns a boolean into the lowercase word "yes" or "no".
 */
package com.intellij.database.util;

/** Words for booleans. */
public final class BooleanFun {
  private BooleanFun() {
  }

  public static String getYesNo(boolean value) {
    return value ? "yes" : "no";
  }
}
