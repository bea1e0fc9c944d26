// Stand-in for the IDE platform's VirtualFileMoveEvent: only what this project calls.
package com.intellij.openapi.vfs;

public class VirtualFileMoveEvent extends VirtualFileEvent {
  public VirtualFileMoveEvent(Object requestor, VirtualFile file) {
    super(requestor, file);
  }
}
