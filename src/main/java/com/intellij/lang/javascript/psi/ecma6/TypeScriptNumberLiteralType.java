package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A number literal used as a type: 42 in x: 42.
 */
public interface TypeScriptNumberLiteralType extends TypeScriptLiteralType {}
