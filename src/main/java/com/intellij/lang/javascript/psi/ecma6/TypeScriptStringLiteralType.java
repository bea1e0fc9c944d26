package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A string literal used as a type: "on" in x: "on" | "off".
 */
public interface TypeScriptStringLiteralType extends TypeScriptLiteralType {}
