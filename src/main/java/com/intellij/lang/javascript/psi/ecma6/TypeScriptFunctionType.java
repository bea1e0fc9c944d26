package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A function type: (x: number) => string.
 */
public interface TypeScriptFunctionType extends JSElement {}
