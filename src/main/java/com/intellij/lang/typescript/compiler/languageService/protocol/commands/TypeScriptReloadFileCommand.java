/*
 * Builds a reload request whose tmpfile is the file itself, so the new text the server reads is
 * the file's own content on disk.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the server read a file again from disk.
 */
public class TypeScriptReloadFileCommand extends TypeScriptCommand<TypeScriptReloadFileCommand.Args> {
  public static class Args extends TypeScriptFileObject {
    public LocalFilePath tmpfile;
  }

  public TypeScriptReloadFileCommand(@NotNull VirtualFile file) {
    super("reload", new Args());
    arguments.file = LocalFilePath.create(file.getPath());
    // tmpfile names where the server reads the new text from; pointing it at the file makes that
    // the file on disk.
    arguments.tmpfile = arguments.file;
  }
}
