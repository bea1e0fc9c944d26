package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;

/**
 * The stub of a TypeScriptTypeArgumentList.
 */
public interface TypeScriptTypeArgumentListStub extends JSStubElement<TypeScriptTypeArgumentList> {}
