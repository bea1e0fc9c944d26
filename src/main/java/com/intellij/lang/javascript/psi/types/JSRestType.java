package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * A rest element: ...T in a parameter list or a tuple.
 */
public interface JSRestType extends JSType {
  /**
   * The type after the dots.
   */
  @NotNull
  JSType getInnerType();
}
