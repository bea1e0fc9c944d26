/*
 * Stub for a TypeScript tuple type that keeps a single int, the index reported by the PSI
 * element's getOptionalStart. It extends StubBase directly, so serialize writes only that int and
 * the stream constructor reads only that int, with no base data before it.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTupleTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TypeScriptTupleTypeStubImpl extends StubBase<TypeScriptTupleType> implements TypeScriptTupleTypeStub {
  /**
   * Copied from getOptionalStart when built from source, or read with readInt when loaded;
   * writeInt in serialize must remain its only counterpart.
   */
  private final int myOptionalStart;

  public TypeScriptTupleTypeStubImpl(@NotNull final TypeScriptTupleType psi, final StubElement parent, @NotNull final JSStubElementType elementType) {
    super(parent, elementType);
    myOptionalStart = psi.getOptionalStart();
  }

  public TypeScriptTupleTypeStubImpl(@NotNull final StubInputStream dataStream,
                                     final StubElement parent,
                                     @NotNull final JSStubElementType elementType) throws IOException {
    // The parent and element type come from the caller, and the stream holds nothing but the int.
    super(parent, elementType);
    myOptionalStart = dataStream.readInt();
  }

  @Override
  public TypeScriptTupleType createPsi() {
    return new TypeScriptTupleTypeImpl(this, TypeScriptElementTypes.TUPLE_TYPE);
  }

  @Override
  public void index(final IndexSink sink) {
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    dataStream.writeInt(myOptionalStart);
  }

  @Override
  public int getOptionalStart() {
    return myOptionalStart;
  }
}
