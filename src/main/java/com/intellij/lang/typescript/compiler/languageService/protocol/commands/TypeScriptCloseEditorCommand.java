package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Closes a file in the server: from then on the server reads it from disk.
 */
public class TypeScriptCloseEditorCommand extends TypeScriptCommand<TypeScriptFileObject> {
  /**
   * Transient keeps the file out of the JSON sent to the server; it stays on the client side only.
   */
  public final transient @NotNull VirtualFile virtualFile;

  public TypeScriptCloseEditorCommand(@NotNull TypeScriptFileObject args, @NotNull VirtualFile file) {
    super("close", args);
    virtualFile = file;
  }
}
