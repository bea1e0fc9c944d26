package com.intellij.lang.javascript.psi.ecma6;

/**
 * An array type written in code: T[].
 */
public interface TypeScriptArrayType extends TypeScriptType {}
