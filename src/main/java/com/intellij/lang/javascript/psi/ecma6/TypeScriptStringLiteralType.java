package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript string literal type in TypeScript code.
 */
public interface TypeScriptStringLiteralType extends JSElement {}
