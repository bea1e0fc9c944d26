/*
 * Creates the stub of an export default assignment from a parsed element or from a stub stream,
 * and rebuilds the element through createPsi, always with the export default assignment element
 * type.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportDefaultAssignmentStub;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportDefaultAssignmentImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * The stub of ES6ExportDefaultAssignment; it keeps no state of its own.
 */
@SuppressWarnings("rawtypes")
public class ES6ExportDefaultAssignmentStubImpl extends JSStubBase<ES6ExportDefaultAssignment> implements ES6ExportDefaultAssignmentStub {
  /**
   * The element type is fixed to the export default assignment type; callers pass only the element
   * and its parent.
   */
  public ES6ExportDefaultAssignmentStubImpl(ES6ExportDefaultAssignment psi, StubElement parent) {
    super(psi, parent, ES6StubElementTypes.EXPORT_DEFAULT_ASSIGNMENT);
  }

  /**
   * The same fixed type applies when reading, and the base class reads the common part.
   */
  public ES6ExportDefaultAssignmentStubImpl(StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, ES6StubElementTypes.EXPORT_DEFAULT_ASSIGNMENT);
  }

  /**
   * Uses the constant instead of getStubType, so the rebuilt element always has the export default
   * assignment type.
   */
  @Override
  public ES6ExportDefaultAssignment createPsi() {
    return new ES6ExportDefaultAssignmentImpl(this, ES6StubElementTypes.EXPORT_DEFAULT_ASSIGNMENT);
  }
}
