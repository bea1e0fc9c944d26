package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript implicit module in TypeScript code.
 */
public interface TypeScriptImplicitModule extends JSElement {}
