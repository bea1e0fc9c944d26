package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionType;

/**
 * The stub of a JSDoc function type; its parameters and result are its children.
 */
public interface JSDocFunctionTypeStub extends JSStubElement<JSDocFunctionType> {
}
