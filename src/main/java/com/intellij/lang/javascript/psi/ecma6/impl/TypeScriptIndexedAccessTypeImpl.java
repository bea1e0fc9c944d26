package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexedAccessType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexedAccessTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptIndexedAccessType, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptIndexedAccessTypeImpl extends JSStubElementImpl<TypeScriptIndexedAccessTypeStub> implements TypeScriptIndexedAccessType {
  public TypeScriptIndexedAccessTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptIndexedAccessTypeImpl(@NotNull TypeScriptIndexedAccessTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
