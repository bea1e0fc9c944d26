/*
 * Stub of an exported default binding that adds no fields to JSStubBase and is always of the
 * EXPORTED_DEFAULT_BINDING type. It is built either from a parsed element or from a stub stream,
 * and createPsi wraps it in an ES6ExportedDefaultBindingImpl. It implements the default binding
 * stub interface, typed with the exported binding.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ImportedExportedDefaultBindingStub;
import com.intellij.lang.ecmascript6.psi.ES6ExportedDefaultBinding;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportedDefaultBindingImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * The stub of ES6ExportedDefaultBinding; it keeps no state of its own.
 */
@SuppressWarnings("rawtypes")
public class ES6ExportedDefaultBindingStubImpl extends JSStubBase<ES6ExportedDefaultBinding> implements ES6ImportedExportedDefaultBindingStub<ES6ExportedDefaultBinding> {
  public ES6ExportedDefaultBindingStubImpl(ES6ExportedDefaultBinding psi, StubElement parent) {
    super(psi, parent, ES6StubElementTypes.EXPORTED_DEFAULT_BINDING);
  }

  /**
   * This class reads nothing of its own from the stream; the JSStubBase constructor does all the
   * reading.
   */
  public ES6ExportedDefaultBindingStubImpl(StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, ES6StubElementTypes.EXPORTED_DEFAULT_BINDING);
  }

  @Override
  public ES6ExportedDefaultBinding createPsi() {
    // Passes the same constant as both constructors, so the PSI element and its stub always agree
    // on the type.
    return new ES6ExportedDefaultBindingImpl(this, ES6StubElementTypes.EXPORTED_DEFAULT_BINDING);
  }
}
