package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript infer type in TypeScript code.
 */
public interface TypeScriptInferType extends JSElement {}
