package com.intellij.lang.javascript.buildTools.base;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The application-level part of a JavaScript build tool; it hands out the tool's service of each
 * project.
 */
public interface JsbtApplicationService {
  @NotNull
  JsbtService getProjectService(@NotNull Project project);
}
