// Stand-in for the IDE platform's FileBasedIndex: only what this project calls.
package com.intellij.util.indexing;

public abstract class FileBasedIndex {
  private static final FileBasedIndex ourInstance = new FileBasedIndexEx();

  public static FileBasedIndex getInstance() {
    return ourInstance;
  }
}
