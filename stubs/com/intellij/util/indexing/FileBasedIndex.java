// Stand-in for the IDE platform's FileBasedIndex: only what this project calls.
package com.intellij.util.indexing;

public abstract class FileBasedIndex {
  private static final FileBasedIndex ourInstance = new FileBasedIndexImpl();

  public static FileBasedIndex getInstance() {
    return ourInstance;
  }

  /** The file whose data the indexes are being built from now, or null. */
  public com.intellij.openapi.vfs.VirtualFile getFileBeingCurrentlyIndexed() {
    // Always null in this stub; the platform gives the file while an indexer runs on it.
    return null;
  }

  /** Files with ids (VirtualFileWithId) give theirs; any other file has none. */
  public static int getFileId(com.intellij.openapi.vfs.VirtualFile file) {
    // A file without an id gives 0 here; the platform throws for it.
    return file instanceof com.intellij.openapi.vfs.VirtualFileWithId withId ? withId.getId() : 0;
  }

  /**
   * The files of the scope the index holds the key for: the registered index's indexer is run over the files under
   * the project's content roots that the scope takes in; the keys it gives for a file are kept until the file's time stamp
   * or length changes.
   */
  @SuppressWarnings("unchecked")
  public <K, V> java.util.Collection<com.intellij.openapi.vfs.VirtualFile> getContainingFiles(ID<K, V> indexId, K dataKey,
                                                                                              com.intellij.psi.search.GlobalSearchScope filter) {
    java.util.List<com.intellij.openapi.vfs.VirtualFile> result = new java.util.ArrayList<>();
    com.intellij.openapi.project.Project project = filter == null ? null : filter.getProject();
    if (project == null) return result;
    for (FileBasedIndexExtension<?, ?> extension : FileBasedIndexExtension.EXTENSION_POINT_NAME.getExtensionList()) {
      DataIndexer<K, V, FileContent> indexer = extension.getName() == indexId ? ((FileBasedIndexExtension<K, V>)extension).getIndexer() : null;
      if (indexer == null) continue;
      java.util.Map<com.intellij.openapi.vfs.VirtualFile, Indexed> indexed = myIndexed.computeIfAbsent(indexId, id -> new java.util.concurrent.ConcurrentHashMap<>());
      java.util.Deque<com.intellij.openapi.vfs.VirtualFile> files =
        new java.util.ArrayDeque<>(java.util.List.of(com.intellij.openapi.roots.ProjectRootManager.getInstance(project).getContentRoots()));
      while (!files.isEmpty()) {
        com.intellij.openapi.vfs.VirtualFile file = files.pop();
        if (file.isDirectory()) {
          files.addAll(java.util.List.of(file.getChildren()));
          continue;
        }
        if (!filter.contains(file)) continue;
        long timeStamp = file.getTimeStamp(), length = file.getLength();
        Indexed known = indexed.get(file);
        if (known != null && known.timeStamp() == timeStamp && known.length() == length) {
          if (known.keys().contains(dataKey)) result.add(file);
          continue;
        }
        com.intellij.psi.PsiFile psiFile = com.intellij.psi.PsiManager.getInstance(project).findFile(file);
        FileContent content = new FileContent() {
          @Override
          public com.intellij.openapi.vfs.VirtualFile getFile() {
            return file;
          }

          @Override
          public com.intellij.psi.PsiFile getPsiFile() {
            return psiFile;
          }
        };
        java.util.Set<K> keys = new java.util.HashSet<>(indexer.map(content).keySet());
        indexed.put(file, new Indexed(timeStamp, length, keys));
        if (keys.contains(dataKey)) result.add(file);
      }
    }
    return result;
  }

  /** The keys an index read from a file, and the file's time stamp and length then. */
  private record Indexed(long timeStamp, long length, java.util.Set<?> keys) {
  }

  private final java.util.Map<ID<?, ?>, java.util.Map<com.intellij.openapi.vfs.VirtualFile, Indexed>> myIndexed =
    new java.util.concurrent.ConcurrentHashMap<>();

  /** Which files an index reads. */
  public interface InputFilter {
    boolean acceptInput(com.intellij.openapi.vfs.VirtualFile file);
  }
}
