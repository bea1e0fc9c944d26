package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript indexed access type in TypeScript code.
 */
public interface TypeScriptIndexedAccessType extends JSElement {}
