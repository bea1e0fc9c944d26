package com.intellij.lang.javascript.buildTools.base;

import org.jetbrains.annotations.NotNull;

/**
 * The project-level part of a JavaScript build tool (gulp, grunt, npm scripts, ...).
 */
public interface JsbtService {
  /** The tool's build files of the project and the structures read from them. */
  @NotNull
  JsbtFileManager getFileManager();
}
