// Stand-in for the IDE platform's RefreshSession: only what this project calls; the stand-in file system has no
// cache to refresh, so launching only runs the finish action.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

public class RefreshSession {
  private final Runnable myFinishRunnable;

  RefreshSession(Runnable finishRunnable) {
    myFinishRunnable = finishRunnable;
  }

  public void addAllFiles(Collection<? extends VirtualFile> files) {
  }

  public void launch() {
    if (myFinishRunnable != null) myFinishRunnable.run();
  }
}
