package com.intellij.lang.javascript.psi.types;

/**
 * Whether a name stands for the static side (a class or namespace itself) or for its instances; UNKNOWN when
 * nothing tells.
 */
public enum JSContext {
  /**
   * UNKNOWN is a third state, not a default for either side.
   */
  INSTANCE, STATIC, UNKNOWN
}
