/*
 * Stub of an export specifier that adds no fields to JSStubBase: it fixes the element type to
 * EXPORT_SPECIFIER and turns back into a PSI element on demand. One constructor builds it from a
 * parsed element, the other from a stub stream.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierStub;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportSpecifierImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * The stub of ES6ExportSpecifier; it keeps no state of its own.
 */
@SuppressWarnings("rawtypes")
public class ES6ExportSpecifierStubImpl extends JSStubBase<ES6ExportSpecifier> implements ES6ExportSpecifierStub {
  public ES6ExportSpecifierStubImpl(ES6ExportSpecifier psi, StubElement parent) {
    super(psi, parent, ES6StubElementTypes.EXPORT_SPECIFIER);
  }

  /**
   * Reads nothing itself; all reading is left to the JSStubBase constructor, with the same element
   * type as the first constructor.
   */
  public ES6ExportSpecifierStubImpl(StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, ES6StubElementTypes.EXPORT_SPECIFIER);
  }

  @Override
  public ES6ExportSpecifier createPsi() {
    // The PSI element is backed by this stub rather than by a parsed tree.
    return new ES6ExportSpecifierImpl(this, ES6StubElementTypes.EXPORT_SPECIFIER);
  }
}
