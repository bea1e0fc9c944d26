package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A declaration that exists only for the type checker (an interface, a type alias): nothing of it is left at run
 * time, so it may be imported with import type.
 */
public interface TypeScriptCompileTimeType extends JSElement {
}
