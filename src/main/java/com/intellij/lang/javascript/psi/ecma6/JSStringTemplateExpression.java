package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSLiteralExpression;

/**
 * A template literal: `a ${b} c`.
 */
public interface JSStringTemplateExpression extends JSLiteralExpression {
}
