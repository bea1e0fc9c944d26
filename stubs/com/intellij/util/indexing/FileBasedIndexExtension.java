// Stand-in for the IDE platform's FileBasedIndexExtension: only what this project calls.
package com.intellij.util.indexing;

import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class FileBasedIndexExtension<K, V> {
  public static final ExtensionPointName<FileBasedIndexExtension<?, ?>> EXTENSION_POINT_NAME =
    ExtensionPointName.create("com.intellij.fileBasedIndex");

  public abstract ID<K, V> getName();

  public abstract int getVersion();

  /** What the index keeps for one file; null for an index that computes nothing here. */
  public DataIndexer<K, V, FileContent> getIndexer() {
    return null;
  }

  /** How the keys are stored; null here, as the stand-in keeps them in memory. */
  public com.intellij.util.io.KeyDescriptor<K> getKeyDescriptor() {
    return null;
  }

  /** How the values are stored; null here, as the stand-in keeps them in memory. */
  public com.intellij.util.io.DataExternalizer<V> getValueExternalizer() {
    return null;
  }

  /** Which files the index reads; null here, as the stand-in runs the indexer over every file it is asked about. */
  public FileBasedIndex.InputFilter getInputFilter() {
    return null;
  }

  /**
   * Abstract in the platform, where each index must say; this stub answers true.
   */
  public boolean dependsOnFileContent() {
    return true;
  }
}
