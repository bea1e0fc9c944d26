/*
 * Builds an open request for one virtual file, with its path, its editor text when given, and its
 * config when given. The timestamp, length, line count and last line start are transient fields on
 * the arguments, as is virtualFile on the command. So they stay with the command on the client and
 * are never written into the request JSON.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.google.gson.annotations.SerializedName;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens a file in the server, with the editor's text when it is given (else the server reads the file).
 */
public class TypeScriptOpenEditorCommand extends TypeScriptCommand<TypeScriptOpenEditorCommand.Args> {
  public static class Args extends TypeScriptFileWithConfigArgs {
    @SerializedName("fileContent") public String content;
    /**
     * Transient fields are skipped by JSON serialization and are kept only for code that holds the
     * command.
     */
    public transient long timestamp;
    public transient long contentLength;
    public transient int lineCount;
    public transient int lastLineStartOffset;
  }

  public final transient @NotNull VirtualFile virtualFile;

  public TypeScriptOpenEditorCommand(@NotNull VirtualFile file,
                                     long timestamp,
                                     long contentLength,
                                     int lineCount,
                                     int lastLineStartOffset,
                                     @Nullable CharSequence content,
                                     @Nullable String projectFileName) {
    super("open", new Args());
    virtualFile = file;
    arguments.file = LocalFilePath.create(file.getPath());
    arguments.timestamp = timestamp;
    arguments.contentLength = contentLength;
    arguments.lineCount = lineCount;
    arguments.lastLineStartOffset = lastLineStartOffset;
    // Without content, fileContent stays null.
    arguments.content = content == null ? null : content.toString();
    // Without a config name, projectFileName stays null.
    if (projectFileName != null) arguments.projectFileName = LocalFilePath.create(projectFileName);
  }
}
