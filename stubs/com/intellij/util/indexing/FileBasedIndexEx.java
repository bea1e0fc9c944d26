// Stand-in for the IDE platform's FileBasedIndexEx: an index of no files.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.util.indexing.roots.IndexableFilesIterator;

import java.util.List;

public class FileBasedIndexEx extends FileBasedIndex {
  public List<IndexableFilesIterator> getOrderedIndexableFilesProviders(Project project) {
    return List.of();
  }
}
