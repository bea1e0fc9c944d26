/*
 * Opens a project's settings dialog at the page whose display name is Node.js; the class has only
 * static members and a private constructor.
 */
package com.intellij.javascript.nodejs.settings;

import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The Node.js settings page (interpreter and package manager).
 */
public final class NodeSettingsConfigurable {
  private static final String DISPLAY_NAME = "Node.js";

  private NodeSettingsConfigurable() {
  }

  public static void showSettingsDialog(@NotNull Project project) {
    ShowSettingsUtil.getInstance().showSettingsDialog(project, DISPLAY_NAME);
  }
}
