/*
 * PSI class for Flow function expressions built on the generic stub-backed JavaScript element,
 * typed by FlowJSFunctionExpressionStub. It adds no behaviour, and both constructors pass straight
 * to the superclass.
 */
package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionExpression;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.FlowJSFunctionExpressionStub;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a FlowJSFunctionExpression, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class FlowJSFunctionExpressionImpl extends JSStubElementImpl<FlowJSFunctionExpressionStub> implements FlowJSFunctionExpression {
  /**
   * Used when the element comes from a parsed tree node.
   */
  public FlowJSFunctionExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Used when the element is read from its stub instead of the tree; the raw element type causes
   * the suppressed warning.
   */
  public FlowJSFunctionExpressionImpl(@NotNull FlowJSFunctionExpressionStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
