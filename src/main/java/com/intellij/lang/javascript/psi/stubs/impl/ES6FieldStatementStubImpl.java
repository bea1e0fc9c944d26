package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.ecmascript6.psi.impl.ES6FieldStatementImpl;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.stubs.JSVarStatementStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of an ES6 field statement: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class ES6FieldStatementStubImpl extends JSStubBase<JSVarStatement> implements JSVarStatementStub {
  /**
   * The element type comes from the caller, so this one class can be written under any type the
   * caller passes.
   */
  public ES6FieldStatementStubImpl(JSVarStatement psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  public ES6FieldStatementStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public JSVarStatement createPsi() {
    // Always makes an ES6 field statement, even though the stub is typed only as a
    // JSVarStatementStub.
    return new ES6FieldStatementImpl(this, getStubType());
  }
}
