package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript interface in TypeScript code.
 */
public interface TypeScriptInterface extends JSElement {}
