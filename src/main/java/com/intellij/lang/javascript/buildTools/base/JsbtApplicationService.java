package com.intellij.lang.javascript.buildTools.base;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application-level part of a JavaScript build tool; it hands out the tool's service of each
 * project.
 */
public interface JsbtApplicationService {
  /**
   * The given project's service of this tool.
   */
  @NotNull
  JsbtService getProjectService(@NotNull Project project);

  /** The tool's name, e.g. "gulp". */
  @NotNull
  String getName();

  /**
   * Null when the tool has no icon; callers must allow for that.
   */
  @Nullable
  Icon getIcon();
}
