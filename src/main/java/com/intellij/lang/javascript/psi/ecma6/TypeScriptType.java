package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * A type written in TypeScript (or JSDoc) code, with the type it stands for.
 */
public interface TypeScriptType extends JSElement, JSTypeDeclaration {
  /**
   * Works out the type the code stands for.
   */
  @NotNull
  JSType calculateType();

  @NotNull
  default JSType getJSType() {
    // This default caches nothing, so each call works the type out again.
    return calculateType();
  }
}
