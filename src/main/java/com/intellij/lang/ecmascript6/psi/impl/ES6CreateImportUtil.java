package com.intellij.lang.ecmascript6.psi.impl;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers that make import statements.
 */
public final class ES6CreateImportUtil {
  private ES6CreateImportUtil() {
  }

  /**
   * The package a typings folder name stands for: scope__name gives @scope/name; a name without __ stays.
   */
  @NotNull
  public static String convertScopedTypesName(@NotNull String name) {
    int separator = name.indexOf("__");
    return separator > 0 ? "@" + name.substring(0, separator) + "/" + name.substring(separator + 2) : name;
  }
}
