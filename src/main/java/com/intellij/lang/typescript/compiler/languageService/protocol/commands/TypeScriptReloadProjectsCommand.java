package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import org.jetbrains.annotations.Nullable;

/**
 * Makes the server load its projects again (all of them, or the one of the given config).
 */
public class TypeScriptReloadProjectsCommand extends TypeScriptCommand<TypeScriptFileWithConfigArgs> {
  public TypeScriptReloadProjectsCommand() {
    // Null arguments name no file or config, so every project is reloaded.
    this(null);
  }

  public TypeScriptReloadProjectsCommand(@Nullable TypeScriptFileWithConfigArgs args) {
    super("reloadProjects", args);
  }
}
