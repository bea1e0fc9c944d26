package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSVarStatement;

/**
 * The stub of a variable statement.
 */
public interface JSVarStatementStub extends JSStubElement<JSVarStatement> {
}
