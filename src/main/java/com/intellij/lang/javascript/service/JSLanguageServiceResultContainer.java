package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.integration.JSAnnotationError;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a compile through a language service gave: the errors, the files it processed and the files it emitted.
 */
public class JSLanguageServiceResultContainer {
  public final @NotNull List<JSAnnotationError> results;
  public final @NotNull List<String> processedFiles;
  public final @NotNull List<String> emittedFiles;

  /**
   * The lists are stored as given, not copied: later changes by the caller show through these
   * fields.
   */
  public JSLanguageServiceResultContainer(@NotNull List<JSAnnotationError> results,
                                          @NotNull List<String> processedFiles,
                                          @NotNull List<String> emittedFiles) {
    this.results = results;
    this.processedFiles = processedFiles;
    this.emittedFiles = emittedFiles;
  }
}
