// Stand-in for the performance testing plug-in's CurrentIndexedFileResolver: the stand-in project has no files to index.
package com.jetbrains.performancePlugin.utils.indexes;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.roots.IndexableFilesIterator;

import java.util.Map;
import java.util.Set;

public final class CurrentIndexedFileResolver {
  public static Map<IndexableFilesIterator, Set<VirtualFile>> getAllToBeIndexedFilesInProject(Project project, ProgressIndicator indicator) {
    return Map.of();
  }
}
