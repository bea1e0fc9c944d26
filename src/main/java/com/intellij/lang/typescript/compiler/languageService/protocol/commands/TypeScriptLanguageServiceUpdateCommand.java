/*
 * Builds an updateOpen request from two maps. Each document in contents becomes an open file with
 * its path and its full current text. The timestamps map is stored on the command but is
 * transient, so it is left out of the JSON sent to the server.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.google.gson.annotations.SerializedName;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the server the editor text of open and unsaved files ("updateOpen"); files with only a timestamp are read by
 * the server from disk.
 */
public class TypeScriptLanguageServiceUpdateCommand extends TypeScriptCommand<TypeScriptLanguageServiceUpdateCommand.Args> {
  public static class OpenFile {
    public LocalFilePath file;
    @SerializedName("fileContent") public String content;
  }

  public static class Args {
    public final List<OpenFile> openFiles = new ArrayList<>();
  }

  /**
   * Not serialized; it stays with the command for code on the client side.
   */
  public final transient @NotNull Map<VirtualFile, Long> timestamps;

  public TypeScriptLanguageServiceUpdateCommand(@NotNull Map<VirtualFile, Long> timestamps, @NotNull Map<VirtualFile, Document> contents) {
    super("updateOpen", new Args());
    this.timestamps = timestamps;
    contents.forEach((file, document) -> {
      OpenFile openFile = new OpenFile();
      openFile.file = LocalFilePath.create(file.getPath());
      // The whole document text is sent, not a diff.
      openFile.content = document.getText();
      arguments.openFiles.add(openFile);
    });
  }
}
