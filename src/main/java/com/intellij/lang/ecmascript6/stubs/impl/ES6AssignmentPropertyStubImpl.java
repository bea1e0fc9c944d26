/*
 * Creates the stub of a destructuring property either from a parsed element or from a stub stream,
 * and turns it back into an element through createPsi.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.ecmascript6.psi.ES6AssignmentProperty;
import com.intellij.lang.ecmascript6.psi.impl.ES6AssignmentPropertyImpl;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.stubs.JSPropertyStub;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * The stub of a destructuring assignment property; it keeps no state of its own.
 */
@SuppressWarnings("rawtypes")
public class ES6AssignmentPropertyStubImpl extends JSStubBase<JSProperty> implements JSPropertyStub {
  /**
   * Fixes the element type to the assignment property type, so callers pass only the element and
   * its parent.
   */
  public ES6AssignmentPropertyStubImpl(ES6AssignmentProperty psi, StubElement parent) {
    super(psi, parent, ES6StubElementTypes.ASSIGNMENT_PROPERTY);
  }

  /**
   * Unlike the constructor above, this one takes the element type from the caller, and the base
   * class reads the common part.
   */
  public ES6AssignmentPropertyStubImpl(StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  /**
   * Builds the element with the type the stub carries, so whatever type the stub was read with
   * becomes the type of the element.
   */
  @Override
  public JSProperty createPsi() {
    return new ES6AssignmentPropertyImpl(this, getStubType());
  }
}
