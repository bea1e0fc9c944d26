package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A function type in Flow-typed JavaScript: (x: number) => string.
 */
public interface FlowJSFunctionType extends JSElement {
}
