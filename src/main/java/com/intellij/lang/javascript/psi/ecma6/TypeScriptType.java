package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A type written in TypeScript code.
 */
public interface TypeScriptType extends JSElement {
}
