package com.intellij.lang.javascript.psi;

/**
 * An element that can be declared constant (const, readonly).
 */
public interface JSConstStatusOwner extends JSElement {
  /**
   * True for const declarations and readonly members alike.
   */
  boolean isConst();
}
