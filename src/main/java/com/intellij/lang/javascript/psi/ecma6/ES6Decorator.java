package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A ES6decorator in TypeScript code.
 */
public interface ES6Decorator extends JSElement {}
