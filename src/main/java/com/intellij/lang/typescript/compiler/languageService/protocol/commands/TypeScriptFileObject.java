/*
 * Holds the one file path that every file-based argument type extends. Equality needs the exact
 * same class and an equal file, so arguments of two different subclasses never compare equal.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;

import java.util.Objects;

/**
 * Arguments that name one file.
 */
public class TypeScriptFileObject implements JSLanguageServiceObject {
  public LocalFilePath file;

  @Override
  public boolean equals(Object o) {
    // Two null files compare equal.
    return o != null && getClass() == o.getClass() && Objects.equals(file, ((TypeScriptFileObject)o).file);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(file);
  }
}
