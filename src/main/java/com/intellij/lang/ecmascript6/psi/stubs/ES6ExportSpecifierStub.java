package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;

/**
 * The stub of an ES6ExportSpecifier.
 */
public interface ES6ExportSpecifierStub extends JSStubElement<ES6ExportSpecifier> {
}
