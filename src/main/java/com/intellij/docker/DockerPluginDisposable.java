package com.intellij.docker;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** Disposed with the project or when the Docker plug-in is unloaded: the parent of the plug-in's per-project parts. */
public final class DockerPluginDisposable implements Disposable {
  /**
   * The project-level service, so every caller in one project gets the same parent.
   */
  public static @NotNull Disposable getInstance(@NotNull Project project) {
    return project.getService(DockerPluginDisposable.class);
  }

  /**
   * Nothing to release here; whatever is registered under it is disposed along with it.
   */
  @Override
  public void dispose() {
  }
}
