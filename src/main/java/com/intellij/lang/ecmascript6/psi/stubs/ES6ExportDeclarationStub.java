package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;

/**
 * The stub of an ES6ExportDeclaration.
 */
public interface ES6ExportDeclarationStub extends JSStubElement<ES6ExportDeclaration> {
}
