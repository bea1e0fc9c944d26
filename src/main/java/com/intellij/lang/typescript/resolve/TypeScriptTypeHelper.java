/*
 * Holds the single shared type helper for TypeScript code, which adds nothing to JavaScript's
 * helper.
 */
package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.psi.resolve.JSTypeHelper;

import org.jetbrains.annotations.NotNull;

/**
 * The type helper of TypeScript code.
 */
public final class TypeScriptTypeHelper extends JSTypeHelper {
  private static final TypeScriptTypeHelper INSTANCE = new TypeScriptTypeHelper();

  /**
   * Private, so the instance from getInstance is the only one.
   */
  private TypeScriptTypeHelper() {
  }

  @NotNull
  public static TypeScriptTypeHelper getInstance() {
    return INSTANCE;
  }
}
