/*
 * Stub of a reference list whose element type comes from the caller rather than a constant. One
 * class can therefore serve any element type that builds an ES6ReferenceList. It stores nothing
 * beyond JSStubBase, and createPsi hands back whichever type the stub was built with.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.stubs.ES6ReferenceListStub;
import com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList;
import com.intellij.lang.javascript.psi.ecma6.impl.ES6ReferenceListImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * The stub of ES6ReferenceList; it keeps no state of its own.
 */
@SuppressWarnings("rawtypes")
public class ES6ReferenceListStubImpl extends JSStubBase<ES6ReferenceList> implements ES6ReferenceListStub {
  public ES6ReferenceListStubImpl(ES6ReferenceList psi, StubElement parent, IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * The caller must pass the same element type it used when this stub was created from PSI.
   */
  public ES6ReferenceListStubImpl(StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public ES6ReferenceList createPsi() {
    // The type given at construction, as the base class reports it, becomes the PSI element's type
    // as well.
    return new ES6ReferenceListImpl(this, getStubType());
  }
}
