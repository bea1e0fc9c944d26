/*
 * Creates the stub of an export declaration from a parsed element or from a stub stream, and
 * rebuilds the element through createPsi, always with the export declaration element type.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportDeclarationStub;
import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportDeclarationImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * The stub of ES6ExportDeclaration; it keeps no state of its own.
 */
@SuppressWarnings("rawtypes")
public class ES6ExportDeclarationStubImpl extends JSStubBase<ES6ExportDeclaration> implements ES6ExportDeclarationStub {
  /**
   * The element type is fixed here, so callers give only the element and its parent.
   */
  public ES6ExportDeclarationStubImpl(ES6ExportDeclaration psi, StubElement parent) {
    super(psi, parent, ES6StubElementTypes.EXPORT_DECLARATION);
  }

  /**
   * Reading also uses the fixed type, so no caller can pass a different one.
   */
  public ES6ExportDeclarationStubImpl(StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, ES6StubElementTypes.EXPORT_DECLARATION);
  }

  /**
   * Uses the constant instead of getStubType, so the element type never depends on how the stub
   * was built.
   */
  @Override
  public ES6ExportDeclaration createPsi() {
    return new ES6ExportDeclarationImpl(this, ES6StubElementTypes.EXPORT_DECLARATION);
  }
}
