package com.intellij.lang.javascript.psi.types;

import org.jetbrains.annotations.NotNull;

/**
 * A literal type of a primitive value (string, number, boolean, bigint).
 */
public interface JSPrimitiveLiteralType<T> extends JSLiteralType {
  /**
   * Never null: a literal type always has its value.
   */
  @NotNull
  T getLiteral();

  /**
   * The value as text, e.g. "0.5" for a number literal.
   */
  @NotNull
  String getValueAsString();
}
