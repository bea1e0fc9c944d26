package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;

/**
 * The stub of a TypeScriptFunctionSignature.
 */
public interface TypeScriptFunctionSignatureStub extends JSStubElement<TypeScriptFunctionSignature> {}
