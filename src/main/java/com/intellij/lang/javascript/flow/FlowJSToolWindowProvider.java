package com.intellij.lang.javascript.flow;

import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Flow tool window of a project: the consoles of its Flow servers and Flow's own errors.
 */
public final class FlowJSToolWindowProvider {
  private final @NotNull JSLanguageServiceToolWindowManager myManager;

  public FlowJSToolWindowProvider(@NotNull Project project) {
    myManager = new JSLanguageServiceToolWindowManager(project);
  }

  public static @Nullable JSLanguageServiceToolWindowManager getToolWindow(@NotNull Project project) {
    // With no such service registered there is no tool window, and callers skip what they would
    // log to it.
    FlowJSToolWindowProvider provider = project.getService(FlowJSToolWindowProvider.class);
    return provider == null ? null : provider.myManager;
  }
}
