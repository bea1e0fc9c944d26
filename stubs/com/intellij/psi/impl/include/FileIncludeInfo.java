// Stand-in for the IDE platform's FileIncludeInfo: only what this project calls.
package com.intellij.psi.impl.include;

import org.jetbrains.annotations.NotNull;

public class FileIncludeInfo {
  public static final FileIncludeInfo[] EMPTY = new FileIncludeInfo[0];

  public final String path;
  public final int offset;

  public FileIncludeInfo(@NotNull String path) {
    this(path, -1);
  }

  public FileIncludeInfo(@NotNull String path, int offset) {
    this.path = path;
    this.offset = offset;
  }

  @Override
  public String toString() {
    return path;
  }
}
