package com.intellij.lang.javascript.psi;

/**
 * A JavaScript declaration, written or implicit.
 */
public interface JSElementBase extends JSElement {
  /**
   * Whether a declaration makes a class, an interface or neither.
   */
  enum ClassOrInterface {
    NONE, CLASS, INTERFACE
  }
}
