/*
 * Implements export declarations as stub-based elements backed by ES6ExportDeclarationStub, with
 * no members of their own. Instances pass the ES6ExportDeclaration test that
 * ES6ImportHandler.checkExportedOrCalculate makes on an element's context.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportDeclarationStub;
import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.psi.stubs.IStubElementType;

/**
 * The PSI of ES6ExportDeclaration, from its node or its stub.
 */
@SuppressWarnings("rawtypes")
public class ES6ExportDeclarationImpl extends JSStubElementImpl<ES6ExportDeclarationStub> implements ES6ExportDeclaration {
  public ES6ExportDeclarationImpl(ASTNode node) {
    super(node);
  }

  public ES6ExportDeclarationImpl(ES6ExportDeclarationStub stub, IStubElementType elementType) {
    super(stub, elementType);
  }
}
