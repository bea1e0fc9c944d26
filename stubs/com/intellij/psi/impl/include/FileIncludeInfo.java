// Stand-in for the IDE platform's FileIncludeInfo: only what this project calls.
package com.intellij.psi.impl.include;

import org.jetbrains.annotations.NotNull;

public class FileIncludeInfo {
  public static final FileIncludeInfo[] EMPTY = new FileIncludeInfo[0];

  public final String path;

  public FileIncludeInfo(@NotNull String path) {
    this.path = path;
  }

  @Override
  public String toString() {
    return path;
  }
}
