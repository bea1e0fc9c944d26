/*
 * PSI class for Flow function types built on the generic stub-backed JavaScript element, with a
 * plain JSStubElement as its stub. It adds no behaviour, and both constructors pass straight to
 * the superclass.
 */
package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a FlowJSFunctionType, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class FlowJSFunctionTypeImpl extends JSStubElementImpl<JSStubElement<FlowJSFunctionType>> implements FlowJSFunctionType {
  /**
   * Used when the element comes from a parsed tree node.
   */
  public FlowJSFunctionTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Used when the element is read from its stub; the element type is raw.
   */
  public FlowJSFunctionTypeImpl(@NotNull JSStubElement<FlowJSFunctionType> stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
