/*
 * Creates the stub of a class expression either from a parsed element or from a stub stream, and
 * turns it back into a class expression element through createPsi.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.psi.impl.ES6ClassExpressionImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * The stub of a class expression; it keeps no state of its own.
 */
@SuppressWarnings("rawtypes")
public class ES6ClassExpressionStubImpl extends JSStubBase<ES6Class> implements ES6ClassStub {
  /**
   * The caller supplies the element type, and createPsi later reads it back through getStubType.
   */
  public ES6ClassExpressionStubImpl(ES6Class psi, StubElement parent, IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * The base class reads the common part from the stream.
   */
  public ES6ClassExpressionStubImpl(StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  /**
   * Produces an expression implementation, not a declaration, even though both stubs share the
   * same stub interface.
   */
  @Override
  public ES6Class createPsi() {
    return new ES6ClassExpressionImpl(this, getStubType());
  }
}
