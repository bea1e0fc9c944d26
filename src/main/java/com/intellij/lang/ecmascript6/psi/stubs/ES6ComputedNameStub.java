package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.lang.ecmascript6.psi.ES6ComputedName;

/**
 * The stub of an ES6ComputedName.
 */
public interface ES6ComputedNameStub extends JSStubElement<ES6ComputedName> {
}
