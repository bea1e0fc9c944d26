// Stand-in for the IDE platform's ContentEntry: only what this project calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface ContentEntry {
  VirtualFile getFile();

  default VirtualFile[] getExcludeFolderFiles() {
    return VirtualFile.EMPTY_ARRAY;
  }
}
