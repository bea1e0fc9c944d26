package com.intellij.lang.javascript.psi.ecma6;

/**
 * The type arguments of a generic type: <A, B>.
 */
public interface TypeScriptTypeArgumentList extends TypeScriptType {}
