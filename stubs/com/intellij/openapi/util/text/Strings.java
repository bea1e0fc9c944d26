// Stand-in for the IDE platform's Strings: only what this project calls.
package com.intellij.openapi.util.text;

public final class Strings {
  private Strings() {
  }

  public static String notNullize(String text) {
    return text == null ? "" : text;
  }
}
