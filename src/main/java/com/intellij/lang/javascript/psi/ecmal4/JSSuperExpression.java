package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSExpression;

/**
 * The super keyword as an expression: super(...) or super.m().
 */
public interface JSSuperExpression extends JSExpression {
}
