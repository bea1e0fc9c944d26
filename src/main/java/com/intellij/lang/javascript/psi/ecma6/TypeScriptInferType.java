package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * An infer type of a conditional type: infer U.
 */
public interface TypeScriptInferType extends JSElement {}
