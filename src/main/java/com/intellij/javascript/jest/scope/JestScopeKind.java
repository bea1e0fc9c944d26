package com.intellij.javascript.jest.scope;

/**
 * What a Jest run takes in: all tests of the configuration, one test file, one suite or one test of a file.
 */
public enum JestScopeKind {
  /**
   * Saved settings store these by name, so renaming a constant makes readXml fall back to ALL.
   */
  ALL,
  TEST_FILE,
  SUITE,
  TEST
}
