/*
 * Stub for a TypeScript mapped type parameter that takes its element type from the caller on both
 * paths. With the base's default empty flags it stores nothing of the parameter, and createPsi
 * rebuilds a TypeScriptMappedTypeParameterImpl with that type.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptMappedTypeParameterImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeParameterStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptMappedTypeParameter: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptMappedTypeParameterStubImpl extends JSStubBase<TypeScriptMappedTypeParameter> implements TypeScriptMappedTypeParameterStub {
  /**
   * Build path; the caller's element type is what createPsi later hands to the PSI.
   */
  public TypeScriptMappedTypeParameterStubImpl(TypeScriptMappedTypeParameter psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Read path; the element type must be the one the stub was written with.
   */
  public TypeScriptMappedTypeParameterStubImpl(@NotNull StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptMappedTypeParameter createPsi() {
    return new TypeScriptMappedTypeParameterImpl(this, getStubType());
  }
}
