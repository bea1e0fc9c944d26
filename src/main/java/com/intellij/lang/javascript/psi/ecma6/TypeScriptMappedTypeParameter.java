package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript mapped type parameter in TypeScript code.
 */
public interface TypeScriptMappedTypeParameter extends JSElement {}
