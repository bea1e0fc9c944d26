// Stand-in for the IDE platform's ProjectFileIndex: no file is in a module unless the host gives an index; content roots are the project's.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface ProjectFileIndex {
  /**
   * Always false; the platform says true for files under a content root.
   */
  default boolean isInContent(VirtualFile file) {
    return false;
  }
  static ProjectFileIndex getInstance(Project project) {
    ProjectFileIndex index = project.getService(ProjectFileIndex.class);
    return index != null ? index : new ProjectFileIndex() {
      @Override
      public Module getModuleForFile(VirtualFile file) {
        return null;
      }

      /** The project's content root holding the file, of those ProjectRootManager holds. */
      @Override
      public VirtualFile getContentRootForFile(VirtualFile file, boolean honorExclusion) {
        // Ignores honorExclusion; excluded files still get a root.
        for (VirtualFile root : ProjectRootManager.getInstance(project).getContentRoots()) {
          if (com.intellij.openapi.vfs.VfsUtilCore.isAncestor(root, file, false)) return root;
        }
        return null;
      }
    };
  }

  Module getModuleForFile(VirtualFile file);

  /** The content root holding the file. */
  default VirtualFile getContentRootForFile(VirtualFile file) {
    return getContentRootForFile(file, true);
  }

  default VirtualFile getContentRootForFile(VirtualFile file, boolean honorExclusion) {
    return null;
  }

  default VirtualFile getSourceRootForFile(VirtualFile file) {
    return null;
  }

  /** Whether the file is in a library's classes or sources; the stand-in knows no libraries unless the host gives an index. */
  default boolean isInLibrary(VirtualFile file) {
    return false;
  }

  /** Whether the file is in sources or test sources; the stand-in knows none unless the host gives an index. */
  default boolean isInSourceContent(VirtualFile file) {
    return false;
  }

  /** Whether the file is in test sources; the stand-in knows none unless the host gives an index. */
  default boolean isInTestSourceContent(VirtualFile file) {
    return false;
  }

  default boolean isExcluded(VirtualFile file) {
    return false;
  }
}
