package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * A type (a literal type) that may widen to its base type when inferred.
 */
public interface JSTypeWithWidening extends JSType {
  /**
   * Whether inference may replace this literal type by its base type.
   */
  boolean allowWidening();

  @NotNull
  JSType copyWithAllowWidening(boolean allowWidening);
}
