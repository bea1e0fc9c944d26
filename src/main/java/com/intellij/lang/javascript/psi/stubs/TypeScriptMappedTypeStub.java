package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedType;

/**
 * The stub of a TypeScriptMappedType.
 */
public interface TypeScriptMappedTypeStub extends JSStubElement<TypeScriptMappedType> {}
