package com.intellij.lang.javascript.service;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * A file to highlight through a service, with what the service must be told first.
 */
public class JSFileHighlightingInfo {
  public final @NotNull VirtualFile file;
  public final @NotNull JSLanguageServiceUpdateContext updateContext;

  /**
   * Both are kept as given, not copied, so the update context is the same object the caller built.
   */
  public JSFileHighlightingInfo(@NotNull VirtualFile file, @NotNull JSLanguageServiceUpdateContext updateContext) {
    this.file = file;
    this.updateContext = updateContext;
  }
}
