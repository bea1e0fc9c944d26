package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * An index signature: [key: string]: number.
 */
public interface TypeScriptIndexSignature extends JSElement {}
