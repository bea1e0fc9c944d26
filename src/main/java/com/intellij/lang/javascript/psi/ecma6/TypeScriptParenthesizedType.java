package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
/**
 * A type in parentheses.
 */
public interface TypeScriptParenthesizedType extends JSElement {}
