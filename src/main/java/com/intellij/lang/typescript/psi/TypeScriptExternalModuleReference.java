package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript external module reference in TypeScript code.
 */
public interface TypeScriptExternalModuleReference extends JSElement {}
