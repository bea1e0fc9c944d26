package com.intellij.lang.javascript.psi.ecma6;

/**
 * A type operator written in code: keyof T, unique symbol, readonly T[].
 */
public interface TypeScriptTypeOperator extends TypeScriptType {}
