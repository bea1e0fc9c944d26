/*
 * Wraps compile arguments in a compileOnSaveEmitFile request, which asks the server to emit output
 * for the file or config the arguments name.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import org.jetbrains.annotations.NotNull;

/**
 * Compiles (emits) a file.
 */
public class TypeScriptCompileCommand extends TypeScriptCommand<TypeScriptCompileFileArgs> {
  public TypeScriptCompileCommand(@NotNull TypeScriptCompileFileArgs args) {
    super("compileOnSaveEmitFile", args);
  }
}
