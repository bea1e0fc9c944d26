package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFieldImpl;
import com.intellij.lang.javascript.psi.stubs.JSVariableStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScript field: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFieldStubImpl extends JSStubBase<JSVariable> implements JSVariableStub<JSVariable> {
  /**
   * Takes only TypeScriptFieldImpl, although the stub is typed for any JSVariable.
   */
  public TypeScriptFieldStubImpl(TypeScriptFieldImpl psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  public TypeScriptFieldStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType) throws IOException {
    // Reads nothing of its own, because the default empty flags structure writes nothing.
    super(dataStream, parent, elementType);
  }

  @Override
  public JSVariable createPsi() {
    // Always rebuilds a TypeScriptFieldImpl, whatever variable the stub was made from.
    return new TypeScriptFieldImpl(this, getStubType());
  }
}
