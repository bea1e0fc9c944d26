// Stand-in for the performance testing plug-in's CurrentIndexedFileResolver: only what this project calls.
package com.jetbrains.performancePlugin.utils.indexes;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexEx;
import com.intellij.util.indexing.roots.IndexableFilesIterator;
import com.intellij.util.indexing.roots.kind.IndexableSetOrigin;
import com.intellij.util.indexing.roots.kind.LibraryOrigin;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class CurrentIndexedFileResolver {
  /** The files and folders under the project's content roots, then under each library's class roots, by the iterator that walks them. */
  public static Map<IndexableFilesIterator, Set<VirtualFile>> getAllToBeIndexedFilesInProject(Project project, ProgressIndicator indicator) {
    Map<IndexableFilesIterator, Set<VirtualFile>> result = new LinkedHashMap<>();
    IndexableSetOrigin content = new IndexableSetOrigin() {
    };
    result.put(new IndexableFilesIterator() {
      @Override
      public IndexableSetOrigin getOrigin() {
        return content;
      }

      @Override
      public String getDebugName() {
        return "Project content";
      }
    }, filesUnder(ProjectRootManager.getInstance(project).getContentRoots()));
    // Of the platform's providers only library ones are walked here, by their class roots; SDK and
    // other origins are left out.
    for (IndexableFilesIterator iterator : ((FileBasedIndexEx)FileBasedIndex.getInstance()).getOrderedIndexableFilesProviders(project)) {
      if (iterator.getOrigin() instanceof LibraryOrigin origin) result.put(iterator, filesUnder(origin.getLibrary().getFiles(OrderRootType.CLASSES)));
    }
    return result;
  }

  private static Set<VirtualFile> filesUnder(VirtualFile[] roots) {
    Set<VirtualFile> files = new LinkedHashSet<>();
    for (VirtualFile root : roots) VfsUtilCore.iterateChildrenRecursively(root, null, file -> files.add(file) || true);
    return files;
  }
}
