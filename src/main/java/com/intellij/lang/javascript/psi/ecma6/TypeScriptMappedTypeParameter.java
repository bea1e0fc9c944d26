package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * The type parameter of a mapped type: K in keyof T.
 */
public interface TypeScriptMappedTypeParameter extends JSElement {}
