package com.intellij.lang.javascript.library;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the libraries of JavaScript code lie: the node_modules folders around a file.
 */
public final class JSLibraryUtil {
  public static final String NODE_MODULES = "node_modules";
  public static final Set<String> LIBRARY_DIR_NAMES = Set.of(NODE_MODULES);

  private JSLibraryUtil() {
  }

  /**
   * The node_modules folder that modules imported from the context are first looked up in: the one beside the
   * context's folder or the nearest folder above it.
   */
  @Nullable
  public static VirtualFile findUpClosestNodeModulesResolveRoot(@NotNull VirtualFile context) {
    // A file starts from its own folder and a folder from itself. Each folder's node_modules child
    // is checked before its parent's.
    for (VirtualFile dir = context.isDirectory() ? context : context.getParent(); dir != null; dir = dir.getParent()) {
      VirtualFile nodeModules = dir.findChild(NODE_MODULES);
      // A plain file named node_modules is skipped, and the search goes on upward.
      if (nodeModules != null && nodeModules.isDirectory()) return nodeModules;
    }
    return null;
  }

  /** Whether the file is likely library code rather than the project's own: it lies in a node_modules folder. */
  public static boolean isProbableLibraryFile(@NotNull VirtualFile file, @NotNull com.intellij.openapi.project.Project project) {
    for (VirtualFile dir = file.getParent(); dir != null; dir = dir.getParent()) {
      // Any folder of that name above the file counts, however far up it is.
      if (NODE_MODULES.equals(dir.getName())) return true;
    }
    return false;
  }

  /** The nearest folder named libraryDirName that holds the file; null when none does. */
  @Nullable
  public static VirtualFile findAncestorLibraryDir(@NotNull VirtualFile file, @NotNull String libraryDirName) {
    for (VirtualFile dir = file.getParent(); dir != null; dir = dir.getParent()) {
      if (libraryDirName.equals(dir.getName())) return dir;
    }
    return null;
  }

  /** The library's own folder: the child of the nearest folder named libraryDirName that holds the file. */
  @Nullable
  public static VirtualFile getLibraryFolder(@NotNull VirtualFile file, @NotNull String libraryDirName) {
    // child trails dir by one step: for /p/node_modules/lib/src/a.js the result is
    // /p/node_modules/lib. A file lying directly in that folder is returned itself.
    for (VirtualFile child = file, dir = file.getParent(); dir != null; child = dir, dir = dir.getParent()) {
      if (libraryDirName.equals(dir.getName())) return child;
    }
    return null;
  }

  /** The file of the name in the start's folder or the nearest folder above it. */
  @Nullable
  public static VirtualFile findConfigFile(@NotNull VirtualFile start, @NotNull String fileName) {
    for (VirtualFile dir = start.isDirectory() ? start : start.getParent(); dir != null; dir = dir.getParent()) {
      VirtualFile config = dir.findChild(fileName);
      // A folder with that name is skipped.
      if (config != null && !config.isDirectory()) return config;
    }
    return null;
  }

  /** Whether a folder between the file and stopAt (not included) has one of the names. */
  public static boolean hasDirectoryInPath(@NotNull VirtualFile file, @NotNull Set<String> dirNames, @Nullable VirtualFile stopAt) {
    // stopAt itself is not checked, nor anything above it. A null stopAt, or one that is not an
    // ancestor, searches up to the root.
    for (VirtualFile dir = file.getParent(); dir != null && !dir.equals(stopAt); dir = dir.getParent()) {
      if (dirNames.contains(dir.getName())) return true;
    }
    return false;
  }
}
