package com.intellij.lang.javascript.modules.imports;

/**
 * An element that an import can bring into a place.
 */
public interface JSImportCandidate {
  /** The module system the candidate is exported through. */
  enum SourceType { ES6, COMMONJS }
}
