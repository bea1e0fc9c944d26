/*
 * Stub for a TypeScript mapped type whose element type comes from the caller. It keeps no data
 * beyond JSStubBase, and createPsi wraps it in a TypeScriptMappedTypeImpl of that same type.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptMappedTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptMappedType: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptMappedTypeStubImpl extends JSStubBase<TypeScriptMappedType> implements TypeScriptMappedTypeStub {
  /**
   * Build path; only the tree position and element type are kept.
   */
  public TypeScriptMappedTypeStubImpl(TypeScriptMappedType psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Read path; it reads only the base's part of the stream.
   */
  public TypeScriptMappedTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptMappedType createPsi() {
    return new TypeScriptMappedTypeImpl(this, getStubType());
  }
}
