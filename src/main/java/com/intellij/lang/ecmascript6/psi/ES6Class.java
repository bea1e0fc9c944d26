package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;

/**
 * An ES6 class, declared or written as an expression.
 */
public interface ES6Class extends JSClass {
}
