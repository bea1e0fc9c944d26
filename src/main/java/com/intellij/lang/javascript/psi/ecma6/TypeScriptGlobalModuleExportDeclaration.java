package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A TypeScript global module export declaration in TypeScript code.
 */
public interface TypeScriptGlobalModuleExportDeclaration extends JSElement {}
