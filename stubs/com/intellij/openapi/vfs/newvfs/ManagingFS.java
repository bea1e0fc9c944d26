// Stand-in for the IDE platform's ManagingFS: the stand-in has no persistent file system, so no file has an id.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class ManagingFS {
  private static final ManagingFS ourInstance = new ManagingFS() {
    @Override
    public VirtualFile findFileById(int id) {
      return null;
    }
  };

  public static ManagingFS getInstance() {
    return ourInstance;
  }

  public abstract VirtualFile findFileById(int id);

  public int getModificationCount(VirtualFile file) {
    return (int)file.getModificationStamp();
  }
}
