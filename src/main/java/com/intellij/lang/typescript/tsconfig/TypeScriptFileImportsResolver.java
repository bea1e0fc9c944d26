package com.intellij.lang.typescript.tsconfig;

import org.jetbrains.annotations.NotNull;

/**
 * How TypeScript finds the file of an import path.
 */
public final class TypeScriptFileImportsResolver {
  private TypeScriptFileImportsResolver() {
  }

  /** Whether the path names a JavaScript file (.js or .jsx), which TypeScript looks up as the .ts or .tsx beside it first. */
  public static boolean hasJsExtension(@NotNull String path) {
    // The check is case-sensitive, and .mjs or .cjs paths don't count.
    return path.endsWith(".js") || path.endsWith(".jsx");
  }
}
