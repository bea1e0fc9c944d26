package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A new expression in TypeScript code: new C<T>(...).
 */
public interface TypeScriptNewExpression extends JSElement {}
