package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
/**
 * The this type.
 */
public interface TypeScriptThisType extends JSElement {}
