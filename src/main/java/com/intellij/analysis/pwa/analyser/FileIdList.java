package com.intellij.analysis.pwa.analyser;

import it.unimi.dsi.fastutil.ints.IntArrayList;

/**
 * File ids in a given order, such as the files of one analysis batch.
 */
public class FileIdList extends FileIdSet {
  /**
   * The list is stored as given, not copied, so later changes by the caller show through.
   */
  public FileIdList(IntArrayList storage) {
    super(storage);
  }
}
