package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptFunction, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFunctionImpl extends JSStubElementImpl<TypeScriptFunctionStub> implements TypeScriptFunction {
  public TypeScriptFunctionImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptFunctionImpl(@NotNull TypeScriptFunctionStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
