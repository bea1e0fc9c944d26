/*
 * A this type element that exists only as stub-backed PSI: its one constructor passes the stub and
 * element type to JSStubElementImpl, so no parsed node ever builds it.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptThisType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptThisTypeStub;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptThisType, read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptThisTypeImpl extends JSStubElementImpl<TypeScriptThisTypeStub> implements TypeScriptThisType {
  public TypeScriptThisTypeImpl(@NotNull TypeScriptThisTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
