package com.intellij.lang.ecmascript6.psi;

/**
 * A default or namespace binding of an import: the a of import a from "m", the ns of import * as ns from "m".
 */
public interface ES6ImportedBinding extends ES6ImportExportDeclarationPart {
  /** Whether this is the binding of * as ns. */
  boolean isNamespaceImport();
}
