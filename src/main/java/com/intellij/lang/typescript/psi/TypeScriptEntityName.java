package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A name in a TypeScript import alias: the a.b of import x = a.b.
 */
public interface TypeScriptEntityName extends JSElement {
}
