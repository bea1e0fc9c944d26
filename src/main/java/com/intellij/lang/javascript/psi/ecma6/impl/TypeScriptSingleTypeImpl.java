package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PSI of a TypeScriptSingleType, read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptSingleTypeImpl extends JSStubElementImpl<TypeScriptSingleTypeStub> implements TypeScriptSingleType {
  public TypeScriptSingleTypeImpl(@NotNull TypeScriptSingleTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  @Override
  @Nullable
  public String getQualifiedTypeName() {
    return getStub().getQualifiedTypeName();
  }

  @Override
  @Nullable
  public TypeScriptTypeArgumentList getTypeArgumentList() {
    for (StubElement<?> child : getStub().getChildrenStubs()) {
      if (child.getStubType() == TypeScriptElementTypes.TYPE_ARGUMENT_LIST) return (TypeScriptTypeArgumentList)child.getPsi();
    }
    return null;
  }
}
