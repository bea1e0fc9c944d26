package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
/**
 * The type arguments of a generic type: <A, B>.
 */
public interface TypeScriptTypeArgumentList extends JSElement {}
