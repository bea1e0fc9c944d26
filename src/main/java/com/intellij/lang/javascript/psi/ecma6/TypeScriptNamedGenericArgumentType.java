package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A named type argument.
 */
public interface TypeScriptNamedGenericArgumentType extends JSElement {}
