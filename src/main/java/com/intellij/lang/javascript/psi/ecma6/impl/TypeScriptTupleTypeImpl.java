/*
 * A tuple type element built only from its stub; getOptionalStart hands back the integer the stub
 * stored, so its value is fixed when the stub is written.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleTypeStub;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptTupleType, read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptTupleTypeImpl extends JSStubElementImpl<TypeScriptTupleTypeStub> implements TypeScriptTupleType {
  public TypeScriptTupleTypeImpl(@NotNull TypeScriptTupleTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public int getOptionalStart() {
    // There is no parsed-tree fallback: the answer comes from the stub passed to the constructor.
    return getStub().getOptionalStart();
  }
}
