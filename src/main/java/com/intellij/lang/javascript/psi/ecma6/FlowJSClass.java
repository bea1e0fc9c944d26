package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.ecmascript6.psi.ES6Class;

/**
 * A class in Flow-typed JavaScript, declared or written as an expression.
 */
public interface FlowJSClass extends ES6Class {
}
