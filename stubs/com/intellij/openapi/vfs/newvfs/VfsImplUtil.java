// Stand-in for the IDE platform's VfsImplUtil: only what this project calls; the stand-in file system reads files
// as they are, so there is nothing to refresh.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

public final class VfsImplUtil {
  public static void forceSyncRefresh(VirtualFile file) {
  }
}
