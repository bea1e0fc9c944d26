// Stand-in for the IDE platform's VirtualFileWithId: only what this project calls.
package com.intellij.openapi.vfs;

public interface VirtualFileWithId {
  int getId();
}
