// Stand-in for the IDE platform's Library: only what this project calls.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

public interface Library {
  VirtualFile[] getFiles(OrderRootType rootType);

  /**
   * Empty in this stub; the platform gives the library's name.
   */
  default String getPresentableName() {
    return "";
  }
}
