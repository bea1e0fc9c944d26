/*
 * Creates the stub of a computed name either from a parsed element or from a stub stream, and
 * rebuilds the element from that stub through createPsi.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.stubs.ES6ComputedNameStub;
import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.ecmascript6.psi.impl.ES6ComputedNameImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * The stub of ES6ComputedName; it keeps no state of its own.
 */
@SuppressWarnings("rawtypes")
public class ES6ComputedNameStubImpl extends JSStubBase<ES6ComputedName> implements ES6ComputedNameStub {
  /**
   * The caller supplies the element type, which createPsi later reads back through getStubType.
   */
  public ES6ComputedNameStubImpl(ES6ComputedName psi, StubElement parent, IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * The base class restores the common part from the stream.
   */
  public ES6ComputedNameStubImpl(StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  /**
   * Builds the computed name element over this stub, using the type the stub carries.
   */
  @Override
  public ES6ComputedName createPsi() {
    return new ES6ComputedNameImpl(this, getStubType());
  }
}
