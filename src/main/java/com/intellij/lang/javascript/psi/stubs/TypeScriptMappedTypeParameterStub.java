package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedTypeParameter;

/**
 * The stub of a TypeScriptMappedTypeParameter.
 */
public interface TypeScriptMappedTypeParameterStub extends JSStubElement<TypeScriptMappedTypeParameter> {}
