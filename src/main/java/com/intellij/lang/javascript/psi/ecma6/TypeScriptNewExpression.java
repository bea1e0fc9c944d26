package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript new expression in TypeScript code.
 */
public interface TypeScriptNewExpression extends JSElement {}
