// Stand-in for the IDE platform's VFileDeleteEvent: only what this project calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileDeleteEvent extends VFileEvent {
  public VFileDeleteEvent(VirtualFile file) {
    super(file);
  }

  /**
   * Requestor and refresh flag are dropped here.
   */
  public VFileDeleteEvent(Object requestor, VirtualFile file, boolean isFromRefresh) {
    this(file);
  }
}
