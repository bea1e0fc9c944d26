// Stand-in for the IDE platform's NewVirtualFileSystem: only what this project calls.
package com.intellij.openapi.vfs.newvfs;

public abstract class NewVirtualFileSystem {
  public abstract String getProtocol();
}
