// Stand-in for the IDE platform's VFileMoveEvent: only what this project calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileMoveEvent extends VFileEvent {
  private final VirtualFile myOldParent;
  private final VirtualFile myNewParent;

  public VFileMoveEvent(VirtualFile file, VirtualFile oldParent, VirtualFile newParent) {
    super(file);
    myOldParent = oldParent;
    myNewParent = newParent;
  }

  public VirtualFile getOldParent() {
    return myOldParent;
  }

  public VirtualFile getNewParent() {
    return myNewParent;
  }
}
