package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptThisType;

/**
 * The stub of a TypeScriptThisType.
 */
public interface TypeScriptThisTypeStub extends JSStubElement<TypeScriptThisType> {}
