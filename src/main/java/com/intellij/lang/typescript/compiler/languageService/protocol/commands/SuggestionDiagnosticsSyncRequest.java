package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommand;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The suggestion diagnostics of one file, answered at once; the answer's body is an array of diagnostics.
 */
public class SuggestionDiagnosticsSyncRequest extends TypeScriptCommand<TypeScriptFileWithConfigArgs> implements JSLanguageServiceCacheableCommand {
  /**
   * Cacheable like the other diagnostic requests. File and config decide equality, so each pair
   * caches its own answer.
   */
  public SuggestionDiagnosticsSyncRequest(@NotNull String path, @Nullable String projectFileName) {
    super("suggestionDiagnosticsSync", new TypeScriptFileWithConfigArgs());
    arguments.file = LocalFilePath.create(path);
    if (projectFileName != null) arguments.projectFileName = LocalFilePath.create(projectFileName);
  }
}
