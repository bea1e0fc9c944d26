package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;

import org.jetbrains.annotations.NotNull;

/**
 * A type of one literal value; a widening literal stands for its whole primitive type.
 */
public interface JSLiteralType {
  /**
   * True when the literal stands for its whole primitive type rather than its one value.
   */
  boolean allowWidening();

  /**
   * The primitive type of the value, e.g. string for a string literal.
   */
  @NotNull
  JSPrimitiveType asPrimitiveType();
}
