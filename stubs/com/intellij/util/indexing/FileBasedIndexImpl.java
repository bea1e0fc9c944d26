// Stand-in for the IDE platform's FileBasedIndexImpl: only what this project calls.
package com.intellij.util.indexing;

import com.intellij.openapi.diagnostic.Logger;

public class FileBasedIndexImpl extends FileBasedIndexEx {
  public static final Logger LOG = Logger.getInstance(FileBasedIndexImpl.class);

  /** Writes the indexes' data to the disk; the stand-in keeps none. */
  public void flushIndexes() {
  }
}
