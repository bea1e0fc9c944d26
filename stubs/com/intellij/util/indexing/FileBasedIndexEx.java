// Stand-in for the IDE platform's FileBasedIndexEx: only what this project calls.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.util.indexing.roots.IndexableFilesIterator;

import java.util.List;

public class FileBasedIndexEx extends FileBasedIndex {
  /** One provider for each library of each module of the project, in module order. */
  public List<IndexableFilesIterator> getOrderedIndexableFilesProviders(Project project) {
    // Only libraries here; the platform also lists module content, SDKs and other roots.
    List<IndexableFilesIterator> result = new java.util.ArrayList<>();
    for (com.intellij.openapi.module.Module module : com.intellij.openapi.module.ModuleManager.getInstance(project).getModules()) {
      for (com.intellij.openapi.roots.OrderEntry entry : com.intellij.openapi.roots.ModuleRootManager.getInstance(module).getOrderEntries()) {
        if (!(entry instanceof com.intellij.openapi.roots.LibraryOrderEntry libraryEntry) || libraryEntry.getLibrary() == null) continue;
        com.intellij.util.indexing.roots.kind.LibraryOrigin origin = libraryEntry::getLibrary;
        result.add(new IndexableFilesIterator() {
          @Override
          public com.intellij.util.indexing.roots.kind.IndexableSetOrigin getOrigin() { return origin; }

          /** The library's name. */
          @Override
          public String getDebugName() { return libraryEntry.getPresentableName(); }
        });
      }
    }
    return result;
  }
}
