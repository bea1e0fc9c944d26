package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * An interface declaration in TypeScript code.
 */
public interface TypeScriptInterface extends JSElement {}
