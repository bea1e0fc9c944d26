/*
 * Stub for the TypeScript this type, which holds no data. It extends StubBase directly, and only
 * the parent and the element type are given at construction.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptThisType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptThisTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptThisTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TypeScriptThisTypeStubImpl extends StubBase<TypeScriptThisType> implements TypeScriptThisTypeStub {
  public TypeScriptThisTypeStubImpl(final StubElement parent, @NotNull final JSStubElementType elementType) {
    super(parent, elementType);
  }

  @Override
  public TypeScriptThisType createPsi() {
    return new TypeScriptThisTypeImpl(this, TypeScriptElementTypes.THIS_TYPE);
  }

  /**
   * Contributes no index entries.
   */
  @Override
  public void index(final IndexSink sink) {
  }

  /**
   * Writes nothing, so reading this stub back needs no stream data; the parent and element type
   * alone are enough to rebuild it.
   */
  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
  }
}
