package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A type alias declaration: type Keys = "a" | "b".
 */
public interface TypeScriptTypeAlias extends JSElement {}
