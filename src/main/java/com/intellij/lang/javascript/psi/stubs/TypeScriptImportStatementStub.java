package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;

/**
 * The stub of a TypeScriptImportStatement.
 */
public interface TypeScriptImportStatementStub extends JSStubElement<TypeScriptImportStatement> {}
