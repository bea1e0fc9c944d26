package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A mapped type: { [K in keyof T]: T[K] }.
 */
public interface TypeScriptMappedType extends JSElement {}
