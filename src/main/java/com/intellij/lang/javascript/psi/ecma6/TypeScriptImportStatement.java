package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript import statement in TypeScript code.
 */
public interface TypeScriptImportStatement extends JSElement {}
