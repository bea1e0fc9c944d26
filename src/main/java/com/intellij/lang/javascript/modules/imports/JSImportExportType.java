package com.intellij.lang.javascript.modules.imports;

/**
 * The form of an import or export: bare (import "m"), default (import a from "m"), specifier (import { a } from "m"),
 * binding all (import * as a from "m"), or a TypeScript form (namespace path, import a = require("m")).
 */
public interface JSImportExportType {
  /**
   * Each form test defaults to false, so an implementation overrides only the tests that fit its
   * form.
   */
  default boolean isBare() {
    return false;
  }

  default boolean isDefault() {
    return false;
  }

  default boolean isSpecifier() {
    return false;
  }

  default boolean isBindingAll() {
    return false;
  }

  /** Whether the import is written as an ES6 import declaration. */
  default boolean isES6() {
    // The one test that defaults to true: a form is an ES6 declaration unless it overrides this.
    return true;
  }

  /** Whether the import needs two descriptors: the namespace and the member. */
  default boolean isComposite() {
    return false;
  }

  /** Whether the import is a path through a TypeScript namespace rather than from a module. */
  default boolean isNamespace() {
    return false;
  }

  /** Whether the import is written import a = require("m"). */
  default boolean isTypeScriptRequire() {
    return false;
  }
}
