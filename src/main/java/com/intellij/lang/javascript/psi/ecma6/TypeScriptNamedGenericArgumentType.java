package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript named generic argument type in TypeScript code.
 */
public interface TypeScriptNamedGenericArgumentType extends JSElement {}
