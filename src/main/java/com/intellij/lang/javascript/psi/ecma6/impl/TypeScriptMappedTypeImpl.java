package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptMappedType, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptMappedTypeImpl extends JSStubElementImpl<TypeScriptMappedTypeStub> implements TypeScriptMappedType {
  public TypeScriptMappedTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptMappedTypeImpl(@NotNull TypeScriptMappedTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
