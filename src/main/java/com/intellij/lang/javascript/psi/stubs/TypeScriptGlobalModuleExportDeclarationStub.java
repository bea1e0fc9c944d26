package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptGlobalModuleExportDeclaration;

/**
 * The stub of a TypeScriptGlobalModuleExportDeclaration.
 */
public interface TypeScriptGlobalModuleExportDeclarationStub extends JSStubElement<TypeScriptGlobalModuleExportDeclaration> {}
