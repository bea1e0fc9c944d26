package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.Nullable;

/**
 * A type written in TypeScript code, with the type it stands for.
 */
public interface TypeScriptType extends JSElement {
  @Nullable
  JSType getJSType();
}
