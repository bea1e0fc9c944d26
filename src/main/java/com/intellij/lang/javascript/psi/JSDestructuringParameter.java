package com.intellij.lang.javascript.psi;

/**
 * A destructuring pattern written as a function parameter: function f({a, b}?: T) or function f(...[a, b]).
 */
public interface JSDestructuringParameter extends JSDestructuringElement, JSParameter {
  /**
   * Whether the parameter is marked optional with ?.
   */
  boolean isOptional();

  /**
   * Whether the parameter gathers the rest of the arguments (...).
   */
  boolean isRest();
}
