// Stand-in for the IDE platform's TempFileSystem: only what this project calls.
package com.intellij.openapi.vfs.ex.temp;

import com.intellij.openapi.vfs.VirtualFile;

public class TempFileSystem {
  private static final TempFileSystem INSTANCE = new TempFileSystem();

  public static TempFileSystem getInstance() { return INSTANCE; }

  /**
   * Always null here; the platform finds its in-memory files.
   */
  public VirtualFile findFileByPath(String path) { return null; }
}
