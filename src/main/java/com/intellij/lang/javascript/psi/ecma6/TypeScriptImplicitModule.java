package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * The module that a file with top-level imports or exports makes of itself.
 */
public interface TypeScriptImplicitModule extends JSElement {}
