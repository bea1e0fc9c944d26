package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A function declaration in Flow-typed JavaScript.
 */
public interface FlowJSFunction extends JSElement {
}
