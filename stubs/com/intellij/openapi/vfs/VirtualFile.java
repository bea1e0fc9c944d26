// Stand-in for the IDE platform's VirtualFile: only what this project calls.
package com.intellij.openapi.vfs;

public abstract class VirtualFile {
  public abstract String getName();

  public abstract String getPath();

  public boolean isDirectory() {
    return false;
  }

  @Override
  public String toString() {
    return getPath();
  }
}
