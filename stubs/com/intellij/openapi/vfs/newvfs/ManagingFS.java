// Stand-in for the IDE platform's ManagingFS: a file of the local disk gets an id when first found, and the id resolves to that file.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class ManagingFS {
  private static final java.util.Map<Integer, VirtualFile> ourFiles = new java.util.concurrent.ConcurrentHashMap<>();
  private static final java.util.concurrent.atomic.AtomicInteger ourLastId = new java.util.concurrent.atomic.AtomicInteger();

  private static final ManagingFS ourInstance = new ManagingFS() {
    @Override
    public VirtualFile findFileById(int id) {
      return ourFiles.get(id);
    }
  };

  public static ManagingFS getInstance() {
    return ourInstance;
  }

  /** The host's file system gives a file its id, once, when it first finds the file. */
  public static int assignId(VirtualFile file) {
    int id = ourLastId.incrementAndGet();
    ourFiles.put(id, file);
    return id;
  }

  public abstract VirtualFile findFileById(int id);

  public int getModificationCount(VirtualFile file) {
    return (int)file.getModificationStamp();
  }
}
