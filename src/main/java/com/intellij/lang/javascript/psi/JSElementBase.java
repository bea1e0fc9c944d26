package com.intellij.lang.javascript.psi;

/**
 * A JavaScript declaration, written or implicit.
 */
public interface JSElementBase extends JSElement {
  /**
   * The namespace the declaration is in, as a type, with the side (static or instance) it is on.
   */
  @org.jetbrains.annotations.NotNull
  JSNamespace getJSNamespace();

  /**
   * Whether a declaration makes a class, an interface or neither.
   */
  enum ClassOrInterface {
    NONE, CLASS, INTERFACE
  }
}
