package com.intellij.lang.javascript.flow.flowconfig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the Flow config that applies to a file.
 */
public class FlowJSConfigService {
  public static @NotNull FlowJSConfigService getService(@NotNull Project project) {
    return project.getService(FlowJSConfigService.class);
  }

  /**
   * The .flowconfig in the file's folder or the nearest folder above it; null when there is none (or no file).
   */
  public @Nullable FlowJSConfig getNearestConfig(@Nullable VirtualFile file) {
    if (file == null) return null;
    // A folder argument is searched itself first; the walk ends above the file system root.
    for (VirtualFile dir = file.isDirectory() ? file : file.getParent(); dir != null; dir = dir.getParent()) {
      VirtualFile config = dir.findChild(FlowJSConfig.FILE_NAME);
      // A folder named .flowconfig is passed over and the search goes on upward.
      if (config != null && !config.isDirectory()) return new FlowJSConfig(config);
    }
    return null;
  }
}
