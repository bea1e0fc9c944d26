package com.intellij.lang.ecmascript6.psi;

/**
 * A name in the braces of an import: import { a as b } from "m".
 */
public interface ES6ImportSpecifier extends ES6ImportExportSpecifier {
}
