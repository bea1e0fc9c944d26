/*
 * Makes class declarations stub-based ES6Class elements backed by an ES6ClassStub. With no members
 * of its own, its behavior comes from JSStubElementImpl and the ES6Class interface.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.psi.stubs.IStubElementType;

/**
 * An ES6 class declaration, from its node or its stub.
 */
@SuppressWarnings("rawtypes")
public class ES6ClassImpl extends JSStubElementImpl<ES6ClassStub> implements ES6Class {
  public ES6ClassImpl(ASTNode node) {
    super(node);
  }

  public ES6ClassImpl(ES6ClassStub stub, IStubElementType elementType) {
    super(stub, elementType);
  }
}
