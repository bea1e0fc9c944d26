/*
 * Gives ES6ComputedName a stub-based implementation whose stub type is ES6ComputedNameStub. It
 * declares nothing beyond the two constructors, leaving its behavior to JSStubElementImpl and the
 * interface.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ComputedNameStub;
import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.psi.stubs.IStubElementType;

/**
 * The PSI of ES6ComputedName, from its node or its stub.
 */
@SuppressWarnings("rawtypes")
public class ES6ComputedNameImpl extends JSStubElementImpl<ES6ComputedNameStub> implements ES6ComputedName {
  public ES6ComputedNameImpl(ASTNode node) {
    super(node);
  }

  public ES6ComputedNameImpl(ES6ComputedNameStub stub, IStubElementType elementType) {
    super(stub, elementType);
  }
}
