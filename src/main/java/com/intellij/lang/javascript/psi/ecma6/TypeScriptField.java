package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSVariable;

/**
 * A field of a TypeScript class.
 */
public interface TypeScriptField extends JSVariable {
}
