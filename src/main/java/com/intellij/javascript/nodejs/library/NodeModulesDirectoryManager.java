package com.intellij.javascript.nodejs.library;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * The node_modules folders of a project whose packages are indexed as libraries, each with its
 * options.
 */
public final class NodeModulesDirectoryManager {
  static final Logger LOG = Logger.getInstance(NodeModulesDirectoryManager.class);

  private final AtomicLong myNodeModulesDirChanges = new AtomicLong();

  public NodeModulesDirectoryManager(@NotNull Project project) {
  }

  public static @NotNull NodeModulesDirectoryManager getInstance(@NotNull Project project) {
    return project.getService(NodeModulesDirectoryManager.class);
  }

  /** Counts the changes of the project's node_modules folders, for values computed from what is installed. */
  public @NotNull ModificationTracker getNodeModulesDirChangeTracker() {
    // The tracker reads the live counter on every call, so holders of one tracker see each later
    // change.
    return myNodeModulesDirChanges::get;
  }

  public static boolean isNodeModulesDir(@NotNull VirtualFile file) {
    // Only a directory named exactly node_modules counts, case sensitive; a file of that name does
    // not.
    return file.isDirectory() && "node_modules".equals(file.getName());
  }

  /** Whether the packages of a node_modules folder outside the project's content roots are used too. */
  public static final class Options {
    /**
     * By default, node_modules folders outside the content roots are left out.
     */
    public static final Options DEFAULT = new Options(false);

    private final boolean myEnabledOutsideOfContentRoots;

    public Options(boolean enabledOutsideOfContentRoots) {
      myEnabledOutsideOfContentRoots = enabledOutsideOfContentRoots;
    }

    public boolean isEnabledOutsideOfContentRoots() {
      return myEnabledOutsideOfContentRoots;
    }

    @Override
    public boolean equals(Object o) {
      // Options compare by value, so two equal settings match even when they are distinct
      // instances.
      return o instanceof Options options && myEnabledOutsideOfContentRoots == options.myEnabledOutsideOfContentRoots;
    }

    @Override
    public int hashCode() {
      return Boolean.hashCode(myEnabledOutsideOfContentRoots);
    }
  }
}
