package com.intellij.lang.javascript;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The JavaScript plug-in's disposable of a project: what is tied to it ends when the project closes.
 */
public final class JSDisposable implements Disposable {
  public static @NotNull Disposable getInstance(@NotNull Project project) {
    // It is a project service, so each project has its own instance.
    return project.getService(JSDisposable.class);
  }

  /**
   * Nothing of its own is freed. Disposables registered as its children are disposed with it.
   */
  @Override
  public void dispose() {
  }
}
