/*
 * Stub for a TypeScript infer type whose element type comes from the caller. It stores nothing
 * beyond JSStubBase's part, and createPsi rebuilds a TypeScriptInferTypeImpl with the same type.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptInferTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptInferTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptInferType: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptInferTypeStubImpl extends JSStubBase<TypeScriptInferType> implements TypeScriptInferTypeStub {
  /**
   * Build path; the caller's element type is kept for createPsi.
   */
  public TypeScriptInferTypeStubImpl(TypeScriptInferType psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Read path; the same element type as on the build path is expected.
   */
  public TypeScriptInferTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptInferType createPsi() {
    return new TypeScriptInferTypeImpl(this, getStubType());
  }
}
