package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript function in TypeScript code.
 */
public interface TypeScriptFunction extends JSElement {}
