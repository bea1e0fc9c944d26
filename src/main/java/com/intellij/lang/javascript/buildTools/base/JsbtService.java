package com.intellij.lang.javascript.buildTools.base;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project-level part of a JavaScript build tool (gulp, grunt, npm scripts, ...).
 */
public interface JsbtService {
  /** The tool's build files of the project and the structures read from them. */
  @NotNull
  JsbtFileManager getFileManager();

  /**
   * Shows the settings that listing the tasks of the build file uses. A tool with no such settings shows nothing.
   */
  default void showTaskListingSettingsDialog(@Nullable VirtualFile buildfile) {
  }
}
