// Stand-in for the IDE platform's FileBasedIndex: only what this project calls.
package com.intellij.util.indexing;

public abstract class FileBasedIndex {
  private static final FileBasedIndex ourInstance = new FileBasedIndexImpl();

  public static FileBasedIndex getInstance() {
    return ourInstance;
  }

  /** The file whose data the indexes are being built from now, or null. */
  public com.intellij.openapi.vfs.VirtualFile getFileBeingCurrentlyIndexed() {
    return null;
  }

  /** Files with ids (VirtualFileWithId) give theirs; any other file has none. */
  public static int getFileId(com.intellij.openapi.vfs.VirtualFile file) {
    return file instanceof com.intellij.openapi.vfs.VirtualFileWithId withId ? withId.getId() : 0;
  }

  /** The files of the scope the index holds the key for; the stand-in indexes nothing. */
  public <K, V> java.util.Collection<com.intellij.openapi.vfs.VirtualFile> getContainingFiles(ID<K, V> indexId, K dataKey,
                                                                                              com.intellij.psi.search.GlobalSearchScope filter) {
    return java.util.List.of();
  }

  /** Which files an index reads. */
  public interface InputFilter {
    boolean acceptInput(com.intellij.openapi.vfs.VirtualFile file);
  }
}
