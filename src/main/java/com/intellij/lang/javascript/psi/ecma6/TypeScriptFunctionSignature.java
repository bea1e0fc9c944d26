package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript function signature in TypeScript code.
 */
public interface TypeScriptFunctionSignature extends JSElement {}
