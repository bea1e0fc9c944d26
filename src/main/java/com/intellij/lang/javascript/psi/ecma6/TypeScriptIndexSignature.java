package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript index signature in TypeScript code.
 */
public interface TypeScriptIndexSignature extends JSElement {}
