// Stand-in for the IDE platform's FileBasedIndex: only what this project calls.
package com.intellij.util.indexing;

public abstract class FileBasedIndex {
  private static final FileBasedIndex ourInstance = new FileBasedIndexEx();

  public static FileBasedIndex getInstance() {
    return ourInstance;
  }

  /** Files with ids (VirtualFileWithId) give theirs; any other file has none. */
  public static int getFileId(com.intellij.openapi.vfs.VirtualFile file) {
    return file instanceof com.intellij.openapi.vfs.VirtualFileWithId withId ? withId.getId() : 0;
  }
}
