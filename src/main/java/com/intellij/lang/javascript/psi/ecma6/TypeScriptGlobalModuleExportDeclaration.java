package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * The global name a declaration file gives its module: export as namespace N.
 */
public interface TypeScriptGlobalModuleExportDeclaration extends JSElement {}
