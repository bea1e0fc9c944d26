package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript module in TypeScript code.
 */
public interface TypeScriptModule extends JSElement {}
