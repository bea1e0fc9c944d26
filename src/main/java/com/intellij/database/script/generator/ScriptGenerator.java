package com.intellij.database.script.generator;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** Writes SQL scripts for elements of a model. */
public interface ScriptGenerator {
  /**
   * Writes the task's script; for ALTER, the elements list is not used, only the task's models and
   * correspondence.
   */
  @NotNull
  ScriptingResult makeScript(@NotNull Project project, @NotNull ScriptingTask task);

  /** What the generator can script for the element: create it, alter which of its properties, drop it. */
  @NotNull
  ScriptingCapabilities capabilities(@NotNull com.intellij.database.model.basic.BasicElement element);
}
