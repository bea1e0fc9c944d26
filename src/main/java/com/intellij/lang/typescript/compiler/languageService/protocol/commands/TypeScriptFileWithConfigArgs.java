/*
 * Adds the config path to the file argument and makes equality and hashing use both paths, so the
 * same file checked under two configs gives two distinct requests.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.LocalFilePath;

import java.util.Objects;

/**
 * A file and the config (project file) it is checked in.
 */
public class TypeScriptFileWithConfigArgs extends TypeScriptFileObject {
  public LocalFilePath projectFileName;

  @Override
  public boolean equals(Object o) {
    // super.equals has already checked that the classes match, so this cast cannot fail.
    return super.equals(o) && Objects.equals(projectFileName, ((TypeScriptFileWithConfigArgs)o).projectFileName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(file, projectFileName);
  }
}
