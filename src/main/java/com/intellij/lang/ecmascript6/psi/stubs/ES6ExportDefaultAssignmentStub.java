package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;

/**
 * The stub of an ES6ExportDefaultAssignment.
 */
public interface ES6ExportDefaultAssignmentStub extends JSStubElement<ES6ExportDefaultAssignment> {
}
