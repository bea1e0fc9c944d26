package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSSourceElement;
import org.jetbrains.annotations.Nullable;

/**
 * An import declaration: import a, { b as c } from "m"; import * as ns from "m"; import "m".
 */
public interface ES6ImportDeclaration extends ES6ImportExportDeclaration, JSSourceElement {
  /** The names in braces, in order. */
  ES6ImportSpecifier[] getImportSpecifiers();

  /** The default and namespace bindings (a, * as ns). */
  ES6ImportedBinding[] getImportedBindings();

  /** The braces part; null when the declaration has none. */
  @Nullable
  ES6NamedImports getNamedImports();

  /** The quoted module of an import written without from (import "m"); null otherwise. */
  @Nullable
  String getImportModuleText();
}
