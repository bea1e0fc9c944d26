/*
 * Implements export specifiers as stub-based elements backed by ES6ExportSpecifierStub.
 * ES6ImportHandler counts each one as exported, and counts it as the default export only when
 * isExportDefault says so, skipping the JSElementBase test that other elements go through.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierStub;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.psi.stubs.IStubElementType;

/**
 * The PSI of ES6ExportSpecifier, from its node or its stub.
 */
@SuppressWarnings("rawtypes")
public class ES6ExportSpecifierImpl extends JSStubElementImpl<ES6ExportSpecifierStub> implements ES6ExportSpecifier {
  public ES6ExportSpecifierImpl(ASTNode node) {
    super(node);
  }

  public ES6ExportSpecifierImpl(ES6ExportSpecifierStub stub, IStubElementType elementType) {
    super(stub, elementType);
  }
}
