package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNamedGenericArgumentType;

/**
 * The stub of a TypeScriptNamedGenericArgumentType.
 */
public interface TypeScriptNamedGenericArgumentTypeStub extends JSStubElement<TypeScriptNamedGenericArgumentType> {}
