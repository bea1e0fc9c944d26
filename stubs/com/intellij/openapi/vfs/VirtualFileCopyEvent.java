// Stand-in for the IDE platform's VirtualFileCopyEvent: only what this project calls.
package com.intellij.openapi.vfs;

public class VirtualFileCopyEvent extends VirtualFileEvent {
  public VirtualFileCopyEvent(Object requestor, VirtualFile file) {
    super(requestor, file);
  }
}
