/*
 * Limits the inherited ES6 import optimizer to TypeScript code by overriding its dialect check.
 */
package com.intellij.lang.typescript.imports;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.imports.ES6ImportOptimizer;

import org.jetbrains.annotations.Nullable;

/**
 * The ES6 import optimizer for TypeScript code.
 */
public class TypeScriptImportOptimizer extends ES6ImportOptimizer {
  @Override
  protected boolean checkDialect(@Nullable DialectOptionHolder dialect) {
    // A null dialect counts as not TypeScript.
    return dialect != null && dialect.isTypeScript;
  }
}
