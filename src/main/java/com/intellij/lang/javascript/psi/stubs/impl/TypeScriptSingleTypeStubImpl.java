/*
 * Stub for a TypeScript single type that keeps the type's qualified name. The name is taken from
 * the PSI element when the stub is built from source, or read from the stream when it is loaded.
 * serialize writes the base data and then the name, which is the order the stream constructor
 * reads them back.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptSingleTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptSingleTypeStubImpl extends JSStubBase<TypeScriptSingleType> implements TypeScriptSingleTypeStub {

  /**
   * Marked nullable and stored exactly as the PSI element or the stream supplied it.
   */
  @Nullable
  private final String myQualifiedTypeName;

  public TypeScriptSingleTypeStubImpl(TypeScriptSingleType psi, StubElement parent, @NotNull JSStubElementType elementType) {
    super(psi, parent, elementType);
    myQualifiedTypeName = psi.getQualifiedTypeName();
  }

  public TypeScriptSingleTypeStubImpl(@NotNull StubInputStream dataStream,
                                      StubElement parent,
                                      @NotNull JSStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
    myQualifiedTypeName = dataStream.readNameString();
  }

  @Override
  public TypeScriptSingleType createPsi() {
    return new TypeScriptSingleTypeImpl(this, TypeScriptElementTypes.SINGLE_TYPE);
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(myQualifiedTypeName);
  }

  @Override
  public String getQualifiedTypeName() {
    return myQualifiedTypeName;
  }
}
