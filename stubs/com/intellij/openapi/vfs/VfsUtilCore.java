// Stand-in for the IDE platform's VfsUtilCore: only what this project calls.
package com.intellij.openapi.vfs;

public class VfsUtilCore {
  public static VirtualFile findRelativeFile(String uri, VirtualFile base) { return null; }

  public static boolean hasInvalidFiles(Iterable<? extends VirtualFile> files) {
    for (VirtualFile file : files) if (!file.isValid()) return true;
    return false;
  }
}
