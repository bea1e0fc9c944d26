package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression;

/**
 * The stub of a TypeScriptNewExpression.
 */
public interface TypeScriptNewExpressionStub extends JSStubElement<TypeScriptNewExpression> {}
