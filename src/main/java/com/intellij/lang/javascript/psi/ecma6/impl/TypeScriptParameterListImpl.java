package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSParameterListStub;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * A parameter list in TypeScript code, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptParameterListImpl extends JSStubElementImpl<JSParameterListStub> implements JSParameterList {
  /**
   * Built from a parsed node.
   */
  public TypeScriptParameterListImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Built from the stub, so the list can be read without parsing.
   */
  public TypeScriptParameterListImpl(@NotNull JSParameterListStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
