package com.intellij.lang.typescript.compiler;

import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The TypeScript tool window of a project: the console of the service process and the errors it reports.
 */
public final class TypeScriptToolWindowProvider {
  private TypeScriptToolWindowProvider() {
  }

  public static @NotNull JSLanguageServiceToolWindowManager getToolWindow(@NotNull Project project) {
    // Each call makes a new manager over the project rather than returning a cached one.
    return new JSLanguageServiceToolWindowManager(project);
  }
}
