/*
 * Stub for TypeScript function signatures that serves more than one element type. With no flags of
 * its own, the element type given at construction is the only thing that tells which PSI class
 * createPsi builds.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptCallSignatureImpl;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionSignatureImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionSignatureStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptFunctionSignature: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFunctionSignatureStubImpl extends JSStubBase<TypeScriptFunctionSignature> implements TypeScriptFunctionSignatureStub {
  /**
   * The element type chosen here later decides the PSI class in createPsi.
   */
  public TypeScriptFunctionSignatureStubImpl(TypeScriptFunctionSignature psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * The element type must match the one used on the build path, or createPsi picks a different PSI
   * class.
   */
  public TypeScriptFunctionSignatureStubImpl(@NotNull StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptFunctionSignature createPsi() {
    // Picks the PSI class by identity of the element type: a stub made with
    // JSStubElementTypes.CALL_SIGNATURE becomes a TypeScriptCallSignatureImpl, and a stub made
    // with any other type becomes a TypeScriptFunctionSignatureImpl.
    return getStubType() == JSStubElementTypes.CALL_SIGNATURE ? new TypeScriptCallSignatureImpl(this, getStubType())
                                                              : new TypeScriptFunctionSignatureImpl(this, getStubType());
  }
}
