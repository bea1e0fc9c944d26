package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;

/**
 * The stub of an ES6ExportSpecifierAlias.
 */
public interface ES6ExportSpecifierAliasStub extends JSStubElement<ES6ExportSpecifierAlias> {
}
