/*
 * Implements export specifier aliases as stub-based elements backed by
 * ES6ExportSpecifierAliasStub, with no members of their own.
 * ES6ImportHandler.checkExportedOrCalculate counts every such alias as exported without looking at
 * its context.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierAliasStub;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.psi.stubs.IStubElementType;

/**
 * The PSI of ES6ExportSpecifierAlias, from its node or its stub.
 */
@SuppressWarnings("rawtypes")
public class ES6ExportSpecifierAliasImpl extends JSStubElementImpl<ES6ExportSpecifierAliasStub> implements ES6ExportSpecifierAlias {
  public ES6ExportSpecifierAliasImpl(ASTNode node) {
    super(node);
  }

  public ES6ExportSpecifierAliasImpl(ES6ExportSpecifierAliasStub stub, IStubElementType elementType) {
    super(stub, elementType);
  }
}
