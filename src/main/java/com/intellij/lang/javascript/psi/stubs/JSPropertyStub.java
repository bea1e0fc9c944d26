package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSProperty;

/**
 * The stub of an object literal property.
 */
public interface JSPropertyStub extends JSStubElement<JSProperty> {
}
