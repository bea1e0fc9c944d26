package com.intellij.lang.javascript.psi.ecma6;

/**
 * A union (A | B) or intersection (A & B) type written in code.
 */
public interface TypeScriptUnionOrIntersectionType extends TypeScriptType {
  /**
   * True for A & B, false for A | B.
   */
  boolean isIntersectionType();
}
