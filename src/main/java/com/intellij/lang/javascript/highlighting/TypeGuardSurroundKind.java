package com.intellij.lang.javascript.highlighting;

/**
 * How a type guard fix puts its check around the code that needs it: an if or switch statement around the statement,
 * or, within the expression, a ternary, an && or || guard, optional chaining or nullish coalescing on the qualifier.
 */
public enum TypeGuardSurroundKind {
  /**
   * Every switch over this enum in the fix covers each constant, so a new constant needs a branch
   * in each.
   */
  IfStatement, SwitchStatement, Ternary, And, Or, OptionalChaining, NullishCoalescing
}
