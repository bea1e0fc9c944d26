package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptImplicitModule;

/**
 * The stub of a TypeScriptImplicitModule.
 */
public interface TypeScriptImplicitModuleStub extends JSStubElement<TypeScriptImplicitModule> {}
