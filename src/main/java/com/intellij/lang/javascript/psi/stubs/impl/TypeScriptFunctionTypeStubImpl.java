/*
 * Stub for a TypeScript function type with the element type fixed to FUNCTION_TYPE on both
 * construction paths. It stores nothing beyond the stub base, and createPsi wraps it in a
 * TypeScriptFunctionTypeImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionTypeStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptFunctionType: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFunctionTypeStubImpl extends JSStubBase<TypeScriptFunctionType> implements TypeScriptFunctionTypeStub {
  /**
   * Build path; nothing from the PSI is recorded in the stub.
   */
  public TypeScriptFunctionTypeStubImpl(TypeScriptFunctionType psi, StubElement parent) {
    super(psi, parent, TypeScriptStubElementTypes.FUNCTION_TYPE);
  }

  /**
   * Read path; it reads only what JSStubBase writes, since this class neither overrides serialize
   * nor declares flags.
   */
  public TypeScriptFunctionTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, TypeScriptStubElementTypes.FUNCTION_TYPE);
  }

  @Override
  public TypeScriptFunctionType createPsi() {
    return new TypeScriptFunctionTypeImpl(this, getStubType());
  }
}
