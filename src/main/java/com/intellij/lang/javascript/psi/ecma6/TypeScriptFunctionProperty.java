package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A function written as an object literal property in TypeScript code.
 */
public interface TypeScriptFunctionProperty extends JSElement {
}
