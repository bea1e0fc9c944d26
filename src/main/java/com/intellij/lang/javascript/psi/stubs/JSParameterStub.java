package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSParameter;

/**
 * The stub of a parameter.
 */
public interface JSParameterStub extends JSStubElement<JSParameter> {
}
