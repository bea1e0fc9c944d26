package com.intellij.lang.ecmascript6.psi;

/**
 * A class expression of ECMAScript 6 code: const A = class extends B { ... }.
 */
public interface JSClassExpression extends com.intellij.lang.javascript.psi.JSClassExpression {
}
