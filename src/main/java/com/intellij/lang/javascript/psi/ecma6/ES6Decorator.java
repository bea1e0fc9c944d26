package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A decorator of a class or member: @name(...).
 */
public interface ES6Decorator extends JSElement {}
