package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * An indexed access type: T["key"].
 */
public interface TypeScriptIndexedAccessType extends JSElement {}
