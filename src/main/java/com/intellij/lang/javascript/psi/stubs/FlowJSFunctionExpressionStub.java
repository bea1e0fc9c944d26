package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionExpression;

/**
 * The stub of a Flow function expression.
 */
public interface FlowJSFunctionExpressionStub extends JSStubElement<FlowJSFunctionExpression> {
}
