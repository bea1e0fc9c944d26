package com.intellij.javascript.nodejs.packageJson;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * The package.json files of a project.
 */
public final class PackageJsonFileManager {
  private final AtomicLong myModificationCount = new AtomicLong();

  public PackageJsonFileManager(@NotNull Project project) {
  }

  @NotNull
  public static PackageJsonFileManager getInstance(@NotNull Project project) {
    return project.getService(PackageJsonFileManager.class);
  }

  /**
   * Counts the changes of the project's package.json files, for values computed from them.
   */
  @NotNull
  public ModificationTracker getModificationTracker() {
    return myModificationCount::get;
  }
}
