/*
 * Element of a function expression in TypeScript code, created either from a parsed tree node or
 * from a stub; both constructors pass straight to the stub-based base class.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionExpression;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionExpressionStub;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptFunctionExpression, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFunctionExpressionImpl extends JSStubElementImpl<TypeScriptFunctionExpressionStub> implements TypeScriptFunctionExpression {
  public TypeScriptFunctionExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Used when the element is read from stored stub data instead of a parsed node.
   */
  public TypeScriptFunctionExpressionImpl(@NotNull TypeScriptFunctionExpressionStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
