package com.intellij.lang.javascript.psi;

/**
 * An element that can be marked optional with ?: a TypeScript property, method or parameter.
 */
public interface JSOptionalOwner extends JSElement {
  /**
   * JSParameter reads this from a ? token of its own.
   */
  boolean isOptional();
}
