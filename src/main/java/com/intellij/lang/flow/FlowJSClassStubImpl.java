/*
 * Stub of a Flow class declaration built on ES6ClassStubImpl, whose stored data it inherits
 * unchanged. Its element type is supplied by the caller, and createPsi returns a FlowJSClassImpl
 * of that type. FlowJSClassExpressionStubImpl extends it and changes only the PSI it creates.
 */
package com.intellij.lang.flow;

import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.stubs.impl.ES6ClassStubImpl;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSClassImpl;
import com.intellij.lang.javascript.psi.ecma6.FlowJSClass;
import com.intellij.lang.javascript.psi.stubs.FlowJSClassStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * The stub of a Flow class declaration; like the ES6 class stub, it keeps no state of its own.
 */
@SuppressWarnings("rawtypes")
public class FlowJSClassStubImpl extends ES6ClassStubImpl implements FlowJSClassStub {
  public FlowJSClassStubImpl(FlowJSClass psi, StubElement parent, IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * The reading is done by ES6ClassStubImpl; this class reads nothing more.
   */
  public FlowJSClassStubImpl(StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public ES6Class createPsi() {
    // Subclasses replace this method to produce a different PSI class for the same stored data.
    return new FlowJSClassImpl(this, getStubType());
  }
}
