/*
 * Stub for a TypeScript indexed access type that takes its element type from the caller. It has
 * three ways in: from PSI, from a parent alone, or from a stream. None of them stores data beyond
 * JSStubBase, and createPsi wraps the stub in a TypeScriptIndexedAccessTypeImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexedAccessType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptIndexedAccessTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexedAccessTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptIndexedAccessType: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptIndexedAccessTypeStubImpl extends JSStubBase<TypeScriptIndexedAccessType> implements TypeScriptIndexedAccessTypeStub {
  /**
   * Build path from an existing PSI element.
   */
  public TypeScriptIndexedAccessTypeStubImpl(TypeScriptIndexedAccessType psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Builds a stub from just a parent and an element type, for callers that have no PSI element to
   * pass.
   */
  public TypeScriptIndexedAccessTypeStubImpl(StubElement parent, @NotNull IStubElementType elementType) {
    super(parent, elementType);
  }

  /**
   * Read path; the element type must match the one written.
   */
  public TypeScriptIndexedAccessTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptIndexedAccessType createPsi() {
    return new TypeScriptIndexedAccessTypeImpl(this, getStubType());
  }
}
