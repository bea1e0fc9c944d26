package com.intellij.lang.javascript.boilerplate;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

/**
 * Makes a new project from an npm package; while it runs, the project's settings are not final yet.
 */
public final class NpmPackageProjectGenerator {
  private static final Key<Boolean> GENERATING = Key.create("npm.package.project.generating");

  private NpmPackageProjectGenerator() {
  }

  public static boolean isGenerating(@NotNull Project project) {
    // An unset key reads as null and so as false; only a stored TRUE counts as generating.
    return Boolean.TRUE.equals(project.getUserData(GENERATING));
  }
}
