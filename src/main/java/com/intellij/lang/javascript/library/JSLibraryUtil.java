package com.intellij.lang.javascript.library;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the libraries of JavaScript code lie: the node_modules folders around a file.
 */
public final class JSLibraryUtil {
  public static final String NODE_MODULES = "node_modules";

  private JSLibraryUtil() {
  }

  /**
   * The node_modules folder that modules imported from the context are first looked up in: the one beside the
   * context's folder or the nearest folder above it.
   */
  @Nullable
  public static VirtualFile findUpClosestNodeModulesResolveRoot(@NotNull VirtualFile context) {
    for (VirtualFile dir = context.isDirectory() ? context : context.getParent(); dir != null; dir = dir.getParent()) {
      VirtualFile nodeModules = dir.findChild(NODE_MODULES);
      if (nodeModules != null && nodeModules.isDirectory()) return nodeModules;
    }
    return null;
  }

  /** Whether the file is likely library code rather than the project's own: it lies in a node_modules folder. */
  public static boolean isProbableLibraryFile(@NotNull VirtualFile file, @NotNull com.intellij.openapi.project.Project project) {
    for (VirtualFile dir = file.getParent(); dir != null; dir = dir.getParent()) {
      if (NODE_MODULES.equals(dir.getName())) return true;
    }
    return false;
  }
}
