package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexedAccessType;

/**
 * The stub of a TypeScriptIndexedAccessType.
 */
public interface TypeScriptIndexedAccessTypeStub extends JSStubElement<TypeScriptIndexedAccessType> {}
