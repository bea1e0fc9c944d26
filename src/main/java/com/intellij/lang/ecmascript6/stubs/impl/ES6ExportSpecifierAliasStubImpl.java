/*
 * Creates the stub of an export specifier alias from a parsed element or from a stub stream, and
 * rebuilds the element through createPsi, always with the export specifier alias element type.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierAliasStub;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.impl.ES6ExportSpecifierAliasImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * The stub of ES6ExportSpecifierAlias; it keeps no state of its own.
 */
@SuppressWarnings("rawtypes")
public class ES6ExportSpecifierAliasStubImpl extends JSStubBase<ES6ExportSpecifierAlias> implements ES6ExportSpecifierAliasStub {
  /**
   * The element type is fixed to the alias type, so callers give only the element and its parent.
   */
  public ES6ExportSpecifierAliasStubImpl(ES6ExportSpecifierAlias psi, StubElement parent) {
    super(psi, parent, ES6StubElementTypes.EXPORT_SPECIFIER_ALIAS);
  }

  /**
   * Reading uses the same fixed type, and the base class handles the common part.
   */
  public ES6ExportSpecifierAliasStubImpl(StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, ES6StubElementTypes.EXPORT_SPECIFIER_ALIAS);
  }

  /**
   * Uses the constant instead of getStubType, so every alias element rebuilt here has the alias
   * type.
   */
  @Override
  public ES6ExportSpecifierAlias createPsi() {
    return new ES6ExportSpecifierAliasImpl(this, ES6StubElementTypes.EXPORT_SPECIFIER_ALIAS);
  }
}
