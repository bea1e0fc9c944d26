package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptParameterImpl;
import com.intellij.lang.javascript.psi.stubs.JSParameterStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScript parameter: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptParameterStubImpl extends JSStubBase<JSParameter> implements JSParameterStub {
  /**
   * Built from parsed PSI. The element type is always TYPESCRIPT_PARAMETER, so callers do not
   * choose it.
   */
  public TypeScriptParameterStubImpl(JSParameter psi, StubElement parent) {
    super(psi, parent, TypeScriptStubElementTypes.TYPESCRIPT_PARAMETER);
  }

  /**
   * The read side uses the same fixed element type as the PSI side. The two must stay equal.
   */
  public TypeScriptParameterStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, TypeScriptStubElementTypes.TYPESCRIPT_PARAMETER);
  }

  /**
   * The PSI is always the TypeScript implementation, backed by this stub.
   */
  @Override
  public JSParameter createPsi() {
    return new TypeScriptParameterImpl(this, getStubType());
  }
}
