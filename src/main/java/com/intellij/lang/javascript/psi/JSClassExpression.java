package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;

/**
 * A class written as an expression: const A = class { ... }.
 */
public interface JSClassExpression extends JSClass, JSExpression {
}
