package com.intellij.javascript.nodejs.library.core;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Node.js core module library of a project: the definitions of the modules built into Node.js (fs, path, ...).
 */
public final class NodeCoreLibraryManager {
  /**
   * volatile: a reader on any thread sees the last root written.
   */
  @Nullable
  private volatile VirtualFile myCoreModulesRoot;

  @NotNull
  public static NodeCoreLibraryManager getInstance(@NotNull Project project) {
    return project.getService(NodeCoreLibraryManager.class);
  }

  /**
   * Whether the file lies in the directory of the Node.js core module definitions; false while the project has none.
   */
  /** The same as isCoreModuleLibraryFile. */
  public boolean isCoreLibraryFile(@NotNull VirtualFile file) {
    return isCoreModuleLibraryFile(file);
  }

  public boolean isCoreModuleLibraryFile(@NotNull VirtualFile file) {
    // Read once, so the null check, the validity check and the ancestor test all see the same
    // root.
    VirtualFile root = myCoreModulesRoot;
    // With strict false, the root directory itself counts as inside.
    return root != null && root.isValid() && VfsUtilCore.isAncestor(root, file, false);
  }
}
