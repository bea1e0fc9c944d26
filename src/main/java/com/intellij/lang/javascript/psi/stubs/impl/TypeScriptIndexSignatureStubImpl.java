/*
 * Stub for a TypeScript index signature with the element type fixed to INDEX_SIGNATURE on both
 * construction paths. It adds no fields or flags to JSStubBase, and createPsi rebuilds a
 * TypeScriptIndexSignatureImpl from the stub.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptIndexSignatureImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexSignatureStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptIndexSignature: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptIndexSignatureStubImpl extends JSStubBase<TypeScriptIndexSignature> implements TypeScriptIndexSignatureStub {
  /**
   * Build path; the PSI's details are not recorded.
   */
  public TypeScriptIndexSignatureStubImpl(TypeScriptIndexSignature psi, StubElement parent) {
    super(psi, parent, TypeScriptStubElementTypes.INDEX_SIGNATURE);
  }

  /**
   * Read path; it uses the same fixed type, so writing and reading agree.
   */
  public TypeScriptIndexSignatureStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, TypeScriptStubElementTypes.INDEX_SIGNATURE);
  }

  @Override
  public TypeScriptIndexSignature createPsi() {
    return new TypeScriptIndexSignatureImpl(this, getStubType());
  }
}
