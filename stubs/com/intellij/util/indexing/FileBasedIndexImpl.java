// Stand-in for the IDE platform's FileBasedIndexImpl: only what this project calls.
package com.intellij.util.indexing;

import com.intellij.openapi.diagnostic.Logger;

public class FileBasedIndexImpl extends FileBasedIndexEx {
  public static final Logger LOG = Logger.getInstance(FileBasedIndexImpl.class);

  /** Writes the indexes' data to the disk; the stand-in keeps none. */
  public void flushIndexes() {
  }

  private final java.util.Map<ID<?, ?>, UpdatableIndex<?, ?, FileContent>> myIndexes = new java.util.concurrent.ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public <K, V> UpdatableIndex<K, V, FileContent> getIndex(ID<K, V> indexId) {
    // The map is never filled, so always null; the platform returns the registered index.
    return (UpdatableIndex<K, V, FileContent>)myIndexes.get(indexId);
  }

  /** The ids of the registered indexes that read files' content. */
  public java.util.Collection<ID<?, ?>> getContentDependentIndexes() {
    java.util.List<ID<?, ?>> result = new java.util.ArrayList<>();
    for (FileBasedIndexExtension<?, ?> extension : FileBasedIndexExtension.EXTENSION_POINT_NAME.getExtensionList()) {
      if (extension.dependsOnFileContent()) result.add(extension.getName());
    }
    return result;
  }

  /** Forgets that the file was indexed by the index, so that it is indexed again. */
  public void dropNontrivialIndexedStates(int inputId, ID<?, ?> indexId) {
    UpdatableIndex<?, ?, FileContent> index = myIndexes.get(indexId);
    if (index != null) index.invalidateIndexedStateForFile(inputId);
  }
}
