/*
 * Stub for a TypeScript named generic argument type whose element type comes from the caller on
 * both paths. It adds no fields or flags, so only JSStubBase's part is written and read, and
 * createPsi wraps the stub in a TypeScriptNamedGenericArgumentTypeImpl.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptNamedGenericArgumentType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptNamedGenericArgumentTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptNamedGenericArgumentTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptNamedGenericArgumentType: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptNamedGenericArgumentTypeStubImpl extends JSStubBase<TypeScriptNamedGenericArgumentType> implements TypeScriptNamedGenericArgumentTypeStub {
  /**
   * Build path; the argument's name and type are not recorded in the stub.
   */
  public TypeScriptNamedGenericArgumentTypeStubImpl(TypeScriptNamedGenericArgumentType psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Read path; the element type must match the written one, since the stream does not carry it.
   */
  public TypeScriptNamedGenericArgumentTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptNamedGenericArgumentType createPsi() {
    return new TypeScriptNamedGenericArgumentTypeImpl(this, getStubType());
  }
}
