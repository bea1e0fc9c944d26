// Stand-in for the IDE platform's IdFilter: only what this project calls.
package com.intellij.util.indexing;

public abstract class IdFilter {
  public abstract boolean containsFileId(int id);
}
