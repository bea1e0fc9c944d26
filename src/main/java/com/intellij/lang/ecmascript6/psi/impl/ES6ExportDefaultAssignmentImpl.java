/*
 * Implements export default assignments as stub-based elements backed by
 * ES6ExportDefaultAssignmentStub. Because the class implements ES6ExportDefaultAssignment,
 * ES6ImportHandler counts any element directly inside one of these as exported.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportDefaultAssignmentStub;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.psi.stubs.IStubElementType;

/**
 * The PSI of ES6ExportDefaultAssignment, from its node or its stub.
 */
@SuppressWarnings("rawtypes")
public class ES6ExportDefaultAssignmentImpl extends JSStubElementImpl<ES6ExportDefaultAssignmentStub> implements ES6ExportDefaultAssignment {
  public ES6ExportDefaultAssignmentImpl(ASTNode node) {
    super(node);
  }

  public ES6ExportDefaultAssignmentImpl(ES6ExportDefaultAssignmentStub stub, IStubElementType elementType) {
    super(stub, elementType);
  }
}
