/*
 * Keeps a TypeScript object type in the stub tree and turns it back into PSI. The caller chooses
 * the element type in both constructors. createPsi reads that type back through getStubType and
 * gives it to the PSI class.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptObjectTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptObjectTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of an object type literal: its members are its child stubs, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptObjectTypeStubImpl extends JSStubBase<TypeScriptObjectType> implements TypeScriptObjectTypeStub {
  /**
   * Stores the caller's element type alongside the parent link.
   */
  public TypeScriptObjectTypeStubImpl(TypeScriptObjectType psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Reads the common stub part from the stream and propagates any IOException from it.
   */
  public TypeScriptObjectTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType)
    throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptObjectType createPsi() {
    // The PSI element wraps this stub and its stored element type.
    return new TypeScriptObjectTypeImpl(this, getStubType());
  }
}
