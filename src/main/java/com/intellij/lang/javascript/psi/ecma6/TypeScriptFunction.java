package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A function declaration in TypeScript code.
 */
public interface TypeScriptFunction extends JSElement {}
