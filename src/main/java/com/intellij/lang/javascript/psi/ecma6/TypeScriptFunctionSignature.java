package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A method signature of an interface or object type: m(x: number): string.
 */
public interface TypeScriptFunctionSignature extends JSElement {}
