package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptInferTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptInferType, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptInferTypeImpl extends JSStubElementImpl<TypeScriptInferTypeStub> implements TypeScriptInferType {
  public TypeScriptInferTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptInferTypeImpl(@NotNull TypeScriptInferTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
