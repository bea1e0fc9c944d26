package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunctionExpression;

/**
 * A function expression in TypeScript code.
 */
public interface TypeScriptFunctionExpression extends JSFunctionExpression {
}
