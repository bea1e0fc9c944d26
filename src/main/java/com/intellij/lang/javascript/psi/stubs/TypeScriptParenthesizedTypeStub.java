package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptParenthesizedType;

/**
 * The stub of a TypeScriptParenthesizedType.
 */
public interface TypeScriptParenthesizedTypeStub extends JSStubElement<TypeScriptParenthesizedType> {}
