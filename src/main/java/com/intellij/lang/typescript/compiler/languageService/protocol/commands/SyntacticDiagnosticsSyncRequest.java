package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommand;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The syntactic diagnostics of one file, answered at once; the answer's body is an array of diagnostics.
 */
public class SyntacticDiagnosticsSyncRequest extends TypeScriptCommand<TypeScriptFileWithConfigArgs> implements JSLanguageServiceCacheableCommand {
  /**
   * Cacheable. A null projectFileName stays null, and a request with no config is a different
   * cache key from one with a config.
   */
  public SyntacticDiagnosticsSyncRequest(@NotNull String path, @Nullable String projectFileName) {
    super("syntacticDiagnosticsSync", new TypeScriptFileWithConfigArgs());
    arguments.file = LocalFilePath.create(path);
    if (projectFileName != null) arguments.projectFileName = LocalFilePath.create(projectFileName);
  }
}
