package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptFunctionType, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFunctionTypeImpl extends JSStubElementImpl<TypeScriptFunctionTypeStub> implements TypeScriptFunctionType {
  public TypeScriptFunctionTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptFunctionTypeImpl(@NotNull TypeScriptFunctionTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
