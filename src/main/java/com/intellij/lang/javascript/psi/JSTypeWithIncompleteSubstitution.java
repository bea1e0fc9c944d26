package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

/**
 * A type whose plain substitution may leave it partly unevaluated (it waits for generic arguments); it can be asked
 * to substitute as far as it can.
 */
public interface JSTypeWithIncompleteSubstitution extends JSType {
  @NotNull
  JSType substituteCompletely();

  /**
   * The type substituted as far as it goes.
   */
  static @NotNull JSType substituteCompletely(@NotNull JSType type) {
    // A type that can leave parts unevaluated goes as far as it can. Every other type uses plain
    // substitute().
    return type instanceof JSTypeWithIncompleteSubstitution incomplete ? incomplete.substituteCompletely() : type.substitute();
  }
}
