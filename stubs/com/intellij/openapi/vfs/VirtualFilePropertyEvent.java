// Stand-in for the IDE platform's VirtualFilePropertyEvent: only what this project calls.
package com.intellij.openapi.vfs;

public class VirtualFilePropertyEvent extends VirtualFileEvent {
  private final String myPropertyName;

  public VirtualFilePropertyEvent(Object requestor, VirtualFile file, String propertyName) {
    super(requestor, file);
    myPropertyName = propertyName;
  }

  public String getPropertyName() {
    return myPropertyName;
  }
}
