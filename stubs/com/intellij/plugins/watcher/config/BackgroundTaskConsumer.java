// Stand-in for the File Watchers plug-in's BackgroundTaskConsumer: only what this project calls.
package com.intellij.plugins.watcher.config;

import com.intellij.openapi.project.Project;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BackgroundTaskConsumer {
  public abstract boolean isAvailable(@NotNull PsiFile file);

  public abstract @NotNull TaskOptions getOptionsTemplate();

  public void additionalConfiguration(@NotNull Project project, @Nullable PsiFile file, @NotNull TaskOptions options) {
  }
}
