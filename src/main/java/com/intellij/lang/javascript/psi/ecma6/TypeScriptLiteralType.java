package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A literal used as a type: "on" or 42 in x: "on" | 42.
 */
public interface TypeScriptLiteralType extends JSElement {}
