package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;

/**
 * The stub of a TypeScriptModule.
 */
public interface TypeScriptModuleStub extends JSStubElement<TypeScriptModule> {}
