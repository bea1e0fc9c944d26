package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

/**
 * A place in a file: 1-based line and offset, as the TypeScript server counts them.
 */
public class TypeScriptFileLocationRequestArgs extends TypeScriptFileWithConfigArgs {
  public int line;
  public int offset;

  @Override
  public boolean equals(Object o) {
    // The cast holds because super.equals has already checked that the classes are the same.
    return super.equals(o) && line == ((TypeScriptFileLocationRequestArgs)o).line && offset == ((TypeScriptFileLocationRequestArgs)o).offset;
  }

  @Override
  public int hashCode() {
    // Folds line and offset into the file and config hash the same way Objects.hash would.
    return 31 * (31 * super.hashCode() + line) + offset;
  }
}
