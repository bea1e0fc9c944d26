/*
 * Stub of a Flow class expression. It inherits all stored data and both ways of construction from
 * FlowJSClassStubImpl. The only difference is that createPsi yields an expression PSI element
 * instead of a class declaration.
 */
package com.intellij.lang.flow;

import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSClassExpressionImpl;
import com.intellij.lang.javascript.psi.ecma6.FlowJSClass;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * The stub of a Flow class expression.
 */
@SuppressWarnings("rawtypes")
public class FlowJSClassExpressionStubImpl extends FlowJSClassStubImpl {
  public FlowJSClassExpressionStubImpl(FlowJSClass psi, StubElement parent, IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  public FlowJSClassExpressionStubImpl(StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public ES6Class createPsi() {
    // Overrides the parent's FlowJSClassImpl, so a stub of this class always comes back as an
    // expression.
    return new FlowJSClassExpressionImpl(this, getStubType());
  }
}
