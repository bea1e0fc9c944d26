package com.intellij.lang.typescript.library;

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.openapi.project.Project;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the folder of the TypeScript package the service runs: the one the settings name, else the project's
 * node_modules/typescript.
 */
public final class TypeScriptServiceDirectoryWatcher {
  private final @NotNull Project myProject;

  private TypeScriptServiceDirectoryWatcher(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull TypeScriptServiceDirectoryWatcher getService(@NotNull Project project) {
    // A new instance on every call; it holds nothing but the project, so no state is shared
    // between calls.
    return new TypeScriptServiceDirectoryWatcher(project);
  }

  /**
   * The package folder (it may not exist: then no service can start).
   */
  public @NotNull String calcServiceDirectoryAndRefresh() {
    String configured = TypeScriptCompilerSettings.getSettings(myProject).getTypeScriptServiceDirectory();
    // A configured directory is returned as it is, even when it does not exist.
    if (configured != null) return configured;
    String basePath = myProject.getBasePath();
    // Without a base path the current working directory is used. For a base path /work/app this
    // gives /work/app/node_modules/typescript.
    return new File(new File(basePath == null ? "." : basePath, "node_modules"), "typescript").getPath();
  }
}
