package com.intellij.jpa.engine;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.project.Project;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * What the JPA console's engines share: the folder they generate their files in.
 */
public abstract class JpaEngineBase {
  /** The folder under the system folder where the console writes the units it runs, one per project. */
  @NotNull
  public static File getTempDirectory(@NotNull Project project) {
    // Spaces in the project name become underscores; "My Project" gives jpa-console/My_Project
    // under the system folder.
    return PathManager.getSystemDir().resolve("jpa-console").resolve(String.valueOf(project.getName()).replace(' ', '_')).toFile();
  }
}
