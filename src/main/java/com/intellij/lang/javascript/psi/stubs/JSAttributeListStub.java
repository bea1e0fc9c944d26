package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;

/**
 * The stub of an attribute list.
 */
public interface JSAttributeListStub extends JSStubElement<JSAttributeList> {
}
