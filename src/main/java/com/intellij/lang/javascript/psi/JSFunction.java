package com.intellij.lang.javascript.psi;

/**
 * A function written in code: a declaration, an expression or a method.
 */
public interface JSFunction extends JSElement {
  /**
   * Whether this is a class constructor: a method named constructor.
   */
  default boolean isConstructor() {
    return "constructor".equals(getName());
  }
}
