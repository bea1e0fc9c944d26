// Stand-in for the IDE platform's LineSeparator: only what this project calls.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public enum LineSeparator {
  LF("\n"), CRLF("\r\n"), CR("\r");

  private final String mySeparator;

  LineSeparator(String separator) {
    mySeparator = separator;
  }

  public @NotNull String getSeparatorString() {
    return mySeparator;
  }

  public static @NotNull LineSeparator getSystemLineSeparator() {
    return System.lineSeparator().equals("\r\n") ? CRLF : LF;
  }
}
