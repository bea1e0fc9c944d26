package com.intellij.lang.javascript.psi.ecma6;


/**
 * A method signature of an interface or object type: m(x: number): string.
 */
public interface TypeScriptFunctionSignature extends TypeScriptTypeMember {}
