package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.google.gson.annotations.SerializedName;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for the errors of every file of the file's project; they come back as syntaxDiag/semanticDiag events.
 */
public class TypeScriptGetProjectErrCommand extends TypeScriptCommand<TypeScriptGetProjectErrCommand.Args> {
  public static class Args extends TypeScriptFileObject {
    /**
     * Stays 0 unless set. The server waits this many milliseconds before checking.
     */
    @SerializedName("delay") public int delay;
  }

  public TypeScriptGetProjectErrCommand(@NotNull String path) {
    super("geterrForProject", new Args());
    // Names the file whose project is checked.
    arguments.file = LocalFilePath.create(path);
  }
}
