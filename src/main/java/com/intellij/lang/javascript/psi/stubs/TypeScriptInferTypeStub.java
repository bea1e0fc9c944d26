package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType;

/**
 * The stub of a TypeScriptInferType.
 */
public interface TypeScriptInferTypeStub extends JSStubElement<TypeScriptInferType> {}
