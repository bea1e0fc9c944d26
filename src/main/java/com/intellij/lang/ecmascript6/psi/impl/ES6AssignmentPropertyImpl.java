/*
 * Ties the destructuring assignment property to JSStubElementImpl with a JSPropertyStub as its
 * stub type. It adds no members, so its behavior comes from that base class and from
 * ES6AssignmentProperty.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6AssignmentProperty;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSPropertyStub;
import com.intellij.psi.stubs.IStubElementType;

/**
 * The PSI of a destructuring assignment property, from its node or its stub.
 */
@SuppressWarnings("rawtypes")
public class ES6AssignmentPropertyImpl extends JSStubElementImpl<JSPropertyStub> implements ES6AssignmentProperty {
  public ES6AssignmentPropertyImpl(ASTNode node) {
    super(node);
  }

  public ES6AssignmentPropertyImpl(JSPropertyStub stub, IStubElementType elementType) {
    super(stub, elementType);
  }
}
