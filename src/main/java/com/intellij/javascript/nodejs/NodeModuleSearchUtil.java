package com.intellij.javascript.nodejs;

import com.intellij.javascript.nodejs.library.NodeModulesDirectoryManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How Node.js looks for modules: in the node_modules folder of the file's folder, then of each folder above it.
 */
public final class NodeModuleSearchUtil {
  private NodeModuleSearchUtil() {
  }

  /**
   * Hands each node_modules folder on the way from the file up to the file system root to the processor, nearest first;
   * stops when the processor returns false.
   */
  public static void processUpNodeModulesDirs(@NotNull Project project,
                                              @NotNull VirtualFile fileOrDir,
                                              @NotNull Processor<? super VirtualFile> processor) {
    // A file starts the search from its folder, a folder from itself.
    VirtualFile dir = fileOrDir.isDirectory() ? fileOrDir : fileOrDir.getParent();
    while (dir != null) {
      // a node_modules folder has no modules of its own in a nested node_modules to look at here
      VirtualFile nodeModules = NodeModulesDirectoryManager.isNodeModulesDir(dir) ? null : dir.findChild("node_modules");
      // A plain file named node_modules is passed over. A false from the processor ends the whole
      // walk, not just this step.
      if (nodeModules != null && nodeModules.isDirectory() && !processor.process(nodeModules)) return;
      dir = dir.getParent();
    }
  }

  /** The scope of a scoped package name ("@types" of "@types/node"); null for a name without one. */
  public static @Nullable String getScopeByPackageName(@NotNull String packageName) {
    int slash = packageName.indexOf('/');
    // slash > 1 needs at least one character between "@" and "/": "@types/node" gives "@types",
    // while "@/x" and "@types" give null.
    return packageName.startsWith("@") && slash > 1 ? packageName.substring(0, slash) : null;
  }
}
