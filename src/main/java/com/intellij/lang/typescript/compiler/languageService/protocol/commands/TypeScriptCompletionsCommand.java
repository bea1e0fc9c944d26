/*
 * Wraps a file location in a completions request, which asks the server for the completion entries
 * at that place.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import org.jetbrains.annotations.NotNull;

/**
 * The completion entries at a place.
 */
public class TypeScriptCompletionsCommand extends TypeScriptCommand<TypeScriptCompletionsRequestArgs> {
  public TypeScriptCompletionsCommand(@NotNull TypeScriptCompletionsRequestArgs args) {
    super("completions", args);
  }
}
