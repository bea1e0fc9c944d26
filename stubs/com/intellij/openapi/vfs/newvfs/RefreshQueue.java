// Stand-in for the IDE platform's RefreshQueue: only what this project calls.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.application.ModalityState;

public class RefreshQueue {
  private static final RefreshQueue INSTANCE = new RefreshQueue();

  public static RefreshQueue getInstance() {
    return INSTANCE;
  }

  public RefreshSession createSession(boolean async, boolean recursive, Runnable finishRunnable, ModalityState state) {
    return new RefreshSession(finishRunnable);
  }
}
