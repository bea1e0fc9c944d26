package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.stubs.JSVarStatementStub;

import org.jetbrains.annotations.NotNull;

/**
 * The element type of variable statements.
 */
public abstract class JSVarStatementElementType extends JSStubElementType<JSVarStatementStub, JSVarStatement> {
  protected JSVarStatementElementType(@NotNull String debugName) {
    super(debugName);
  }
}
