// Stand-in for the IDE platform's VirtualFilePointer: only what this project calls.
package com.intellij.openapi.vfs.pointers;

import com.intellij.openapi.vfs.VirtualFile;

public interface VirtualFilePointer {
  VirtualFile getFile();

  String getUrl();
}
