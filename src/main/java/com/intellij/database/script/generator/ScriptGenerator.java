package com.intellij.database.script.generator;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** Writes SQL scripts for elements of a model. */
public interface ScriptGenerator {
  @NotNull
  ScriptingResult makeScript(@NotNull Project project, @NotNull ScriptingTask task);
}
