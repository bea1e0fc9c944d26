/*
 * Element of a reference list, built either from a parsed tree node or from its stub; both
 * constructors only pass their arguments to the stub-based base class.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ReferenceListStub;
import com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.psi.stubs.IStubElementType;

/**
 * The PSI of ES6ReferenceList, from its node or its stub.
 */
@SuppressWarnings("rawtypes")
public class ES6ReferenceListImpl extends JSStubElementImpl<ES6ReferenceListStub> implements ES6ReferenceList {
  public ES6ReferenceListImpl(ASTNode node) {
    super(node);
  }

  /**
   * Used when the element is read from stored stub data instead of a parsed node.
   */
  public ES6ReferenceListImpl(ES6ReferenceListStub stub, IStubElementType elementType) {
    super(stub, elementType);
  }
}
