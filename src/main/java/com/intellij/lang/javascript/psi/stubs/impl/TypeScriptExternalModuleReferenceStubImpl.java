/*
 * Stub for a TypeScript external module reference whose build path and read path both end in
 * JSStubBase with the caller's element type; createPsi then turns the stub back into a
 * TypeScriptExternalModuleReferenceImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.stubs.TypeScriptExternalModuleReferenceStub;
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference;
import com.intellij.lang.typescript.psi.impl.TypeScriptExternalModuleReferenceImpl;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptExternalModuleReference: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptExternalModuleReferenceStubImpl extends JSStubBase<TypeScriptExternalModuleReference> implements TypeScriptExternalModuleReferenceStub {
  /**
   * Build path from PSI; the element type comes from the caller and is kept for createPsi.
   */
  public TypeScriptExternalModuleReferenceStubImpl(TypeScriptExternalModuleReference psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Read path; the caller must pass the same element type the stub was written with, since nothing
   * in the stream records it.
   */
  public TypeScriptExternalModuleReferenceStubImpl(@NotNull StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptExternalModuleReference createPsi() {
    return new TypeScriptExternalModuleReferenceImpl(this, getStubType());
  }
}
