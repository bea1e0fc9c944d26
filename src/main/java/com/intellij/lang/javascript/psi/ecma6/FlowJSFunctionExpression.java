package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunctionExpression;

/**
 * A function expression in Flow-typed JavaScript.
 */
public interface FlowJSFunctionExpression extends JSFunctionExpression {
}
