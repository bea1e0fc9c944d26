/*
 * PSI class for Flow class expressions that reuses all behaviour of the ES6 class expression and
 * only adds the FlowJSClass marker interface.
 */
package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.impl.ES6ClassExpressionImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.javascript.psi.ecma6.FlowJSClass;
import com.intellij.psi.stubs.IStubElementType;

/**
 * A Flow class expression, from its node or its stub.
 */
@SuppressWarnings("rawtypes")
public class FlowJSClassExpressionImpl extends ES6ClassExpressionImpl implements FlowJSClass {
  /**
   * Builds the element over a parsed tree node.
   */
  public FlowJSClassExpressionImpl(ASTNode node) {
    super(node);
  }

  /**
   * Builds the element from its stub without parsing; the raw element type causes the suppressed
   * warning.
   */
  public FlowJSClassExpressionImpl(ES6ClassStub stub, IStubElementType elementType) {
    super(stub, elementType);
  }
}
