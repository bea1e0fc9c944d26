package com.intellij.lang.javascript.frameworks.modules;

import org.jetbrains.annotations.NotNull;

/**
 * The references of a module path in an import or require.
 */
public final class JSModuleFileReferenceSet {
  /**
   * Holds static helpers only and is never instantiated.
   */
  private JSModuleFileReferenceSet() {
  }

  /** Whether the path is taken from the importing file's folder: ".", "..", or starting with "./" or "../". */
  public static boolean isRelative(@NotNull String path) {
    // A name that merely starts with dots, as "..x" or ".x", is not relative, and neither is an
    // absolute "/x".
    return path.equals(".") || path.equals("..") || path.startsWith("./") || path.startsWith("../");
  }
}
