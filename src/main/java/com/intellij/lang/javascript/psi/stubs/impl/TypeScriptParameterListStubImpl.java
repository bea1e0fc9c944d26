package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptParameterListImpl;
import com.intellij.lang.javascript.psi.stubs.JSParameterListStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScript parameter list: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptParameterListStubImpl extends JSStubBase<JSParameterList> implements JSParameterListStub {
  /**
   * The element type comes from the caller and is kept by the base for createPsi.
   */
  public TypeScriptParameterListStubImpl(JSParameterList psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Restores from stored data. It must use the element type the stub was written with.
   */
  public TypeScriptParameterListStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  /**
   * The PSI is always the TypeScript implementation, over this stub and its element type.
   */
  @Override
  public JSParameterList createPsi() {
    return new TypeScriptParameterListImpl(this, getStubType());
  }
}
