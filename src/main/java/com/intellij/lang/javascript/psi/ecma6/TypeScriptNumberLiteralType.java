package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript number literal type in TypeScript code.
 */
public interface TypeScriptNumberLiteralType extends JSElement {}
