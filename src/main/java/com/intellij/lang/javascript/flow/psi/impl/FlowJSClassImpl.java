/*
 * PSI class for Flow class declarations that takes all behaviour from the ES6 class and only marks
 * it as a FlowJSClass.
 */
package com.intellij.lang.javascript.flow.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.impl.ES6ClassImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.javascript.psi.ecma6.FlowJSClass;
import com.intellij.psi.stubs.IStubElementType;

/**
 * A Flow class declaration, from its node or its stub.
 */
@SuppressWarnings("rawtypes")
public class FlowJSClassImpl extends ES6ClassImpl implements FlowJSClass {
  /**
   * Builds the element over a parsed tree node.
   */
  public FlowJSClassImpl(ASTNode node) {
    super(node);
  }

  /**
   * Builds the element from its stub; the element type is raw.
   */
  public FlowJSClassImpl(ES6ClassStub stub, IStubElementType elementType) {
    super(stub, elementType);
  }
}
