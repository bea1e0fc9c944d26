// Stand-in for the IDE platform's VFileCreateEvent: only what this project calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileCreateEvent extends VFileEvent {
  private final VirtualFile myParent;
  private final String myChildName;

  public VFileCreateEvent(VirtualFile parent, String childName) {
    // getFile gives null here; the platform gives the created child.
    super(null);
    myParent = parent;
    myChildName = childName;
  }

  public VirtualFile getParent() {
    return myParent;
  }

  public String getChildName() {
    return myChildName;
  }
}
