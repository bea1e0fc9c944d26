package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;

/**
 * The stub of a TypeScriptIndexSignature.
 */
public interface TypeScriptIndexSignatureStub extends JSStubElement<TypeScriptIndexSignature> {}
