// Stand-in for the IDE platform's VirtualFileVisitor: only what this project calls.
package com.intellij.openapi.vfs;

public abstract class VirtualFileVisitor<T> {
  /** Returns whether the children of a directory are visited. */
  public boolean visitFile(VirtualFile file) {
    return true;
  }
}
