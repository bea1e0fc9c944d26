package com.intellij.javascript.nodejs.packageJson;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import com.intellij.openapi.util.ModificationTracker;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The package.json files of a project.
 */
public class PackageJsonFileManager {
  public static final String PACKAGE_JSON = "package.json";

  @NotNull private final Project myProject;

  public PackageJsonFileManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static PackageJsonFileManager getInstance(@NotNull Project project) {
    return project.getService(PackageJsonFileManager.class);
  }

  /**
   * The package.json files under the project's folder; those of installed packages (in node_modules) are not the
   * project's own.
   */
  @NotNull
  public Set<VirtualFile> getValidPackageJsonFiles() {
    Set<VirtualFile> result = new HashSet<>();
    String basePath = myProject.getBasePath();
    // No base path, or a path with no folder in the local file system, gives an empty set.
    VirtualFile baseDir = basePath != null ? LocalFileSystem.getInstance().findFileByPath(basePath) : null;
    if (baseDir != null) collect(baseDir, result);
    return result;
  }

  private static void collect(@NotNull VirtualFile dir, @NotNull Set<VirtualFile> result) {
    for (VirtualFile child : dir.getChildren()) {
      if (child.isDirectory()) {
        // Every node_modules folder is skipped at any depth, so no installed package's
        // package.json is collected and those trees are never walked.
        if (!child.getName().equals("node_modules")) collect(child, result);
      }
      else if (child.getName().equals(PACKAGE_JSON)) {
        result.add(child);
      }
    }
  }

  private final AtomicLong myModificationCount = new AtomicLong();

  /**
   * Counts the changes of the project's package.json files, for values computed from them.
   */
  @NotNull
  public ModificationTracker getModificationTracker() {
    // The tracker reads the current count on each call rather than a copy taken here.
    return myModificationCount::get;
  }
}
