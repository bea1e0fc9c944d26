package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import org.jetbrains.annotations.Nullable;

/**
 * A request to clean what a compiler made: the id is the config path, or empty for every project.
 */
public class TypeScriptServiceCommandClean {
  /**
   * Kept as given; neither null nor empty is checked here.
   */
  private final @Nullable String myCompilerId;

  public TypeScriptServiceCommandClean(@Nullable String compilerId) {
    myCompilerId = compilerId;
  }

  public @Nullable String getCompilerId() {
    return myCompilerId;
  }
}
