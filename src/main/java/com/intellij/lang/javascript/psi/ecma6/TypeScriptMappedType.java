package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript mapped type in TypeScript code.
 */
public interface TypeScriptMappedType extends JSElement {}
