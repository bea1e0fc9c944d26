package com.intellij.javascript.nodejs.packageJson;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The package.json files whose dependencies a tool outside the editor (a package manager run) is updating now, so
 * that dependency checks wait until it is done.
 */
public final class PackageJsonDependenciesExternalUpdateManager {
  /**
   * Number of running updates per file. A file with none has no entry, never a zero count.
   */
  private final Map<VirtualFile, Integer> myUpdates = new ConcurrentHashMap<>();

  public static @NotNull PackageJsonDependenciesExternalUpdateManager getInstance(@NotNull Project project) {
    return project.getService(PackageJsonDependenciesExternalUpdateManager.class);
  }

  /**
   * Marks the package.json as being updated (of one package, or of all when null); the returned handle ends the update
   * and does so only once, however often it is run.
   */
  public @NotNull Runnable externalUpdateStarted(@NotNull VirtualFile packageJson, @Nullable String packageName) {
    // Counts rather than flags, so two overlapping updates of one file keep it marked until both
    // have ended.
    myUpdates.merge(packageJson, 1, Integer::sum);
    AtomicBoolean done = new AtomicBoolean();
    return () -> {
      // Only the first run counts down; a repeated run would otherwise end another update's share.
      if (done.compareAndSet(false, true)) {
        // Returning null removes the entry at the last end, so the map never holds a file with no
        // update.
        myUpdates.computeIfPresent(packageJson, (file, count) -> count > 1 ? count - 1 : null);
      }
    };
  }
}
