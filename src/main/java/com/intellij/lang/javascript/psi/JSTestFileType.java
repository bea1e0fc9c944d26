package com.intellij.lang.javascript.psi;

/**
 * The test framework a JavaScript test file is written for.
 */
public enum JSTestFileType {
  /**
   * Adding a constant anywhere but at the end shifts the ordinals of those after it.
   */
  JASMINE, QUNIT, TDD
}
