package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.FlowJSFunction;

/**
 * The stub of a Flow function declaration.
 */
public interface FlowJSFunctionStub extends JSStubElement<FlowJSFunction> {
}
