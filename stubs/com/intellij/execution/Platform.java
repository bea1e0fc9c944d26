// Stand-in for the IDE platform's Platform: only what this project calls.
package com.intellij.execution;

public enum Platform {
  WINDOWS('\\', ';'), UNIX('/', ':');

  public final char fileSeparator;
  public final char pathSeparator;

  Platform(char fileSeparator, char pathSeparator) {
    this.fileSeparator = fileSeparator;
    this.pathSeparator = pathSeparator;
  }

  public static Platform current() {
    return java.io.File.separatorChar == '\\' ? WINDOWS : UNIX;
  }
}
