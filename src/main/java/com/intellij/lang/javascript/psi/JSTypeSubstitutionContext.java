package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a type is substituted in: the generic arguments and the place they come from.
 */
public class JSTypeSubstitutionContext {
  /**
   * A type nested in the type being substituted, substituted in the same context.
   */
  @Nullable
  public JSType substituteNested(@NotNull JSType type) {
    // This context is passed on, so nested types see the same arguments; the result is null if
    // their substitution fails.
    return type.substitute(this);
  }
}
