package com.intellij.lang.javascript.psi;

/**
 * Which type a place expects: the declared one, the one its context gives, or that one widened.
 */
public enum JSExpectedTypeKind {
  EXPECTED, CONTEXTUAL, WIDENING
}
