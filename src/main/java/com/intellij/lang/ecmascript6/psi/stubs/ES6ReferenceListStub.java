package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList;

/**
 * The stub of an ES6ReferenceList.
 */
public interface ES6ReferenceListStub extends JSStubElement<ES6ReferenceList> {
}
