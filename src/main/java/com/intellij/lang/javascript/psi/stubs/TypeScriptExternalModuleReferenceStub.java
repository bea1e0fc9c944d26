package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference;

/**
 * The stub of a TypeScriptExternalModuleReference.
 */
public interface TypeScriptExternalModuleReferenceStub extends JSStubElement<TypeScriptExternalModuleReference> {}
