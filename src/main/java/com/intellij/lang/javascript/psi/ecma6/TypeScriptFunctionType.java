package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript function type in TypeScript code.
 */
public interface TypeScriptFunctionType extends JSElement {}
