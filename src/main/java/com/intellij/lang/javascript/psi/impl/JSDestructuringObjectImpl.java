package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringObjectStubImpl;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of an object pattern, made from a parsed node or read from its stub.
 */
public class JSDestructuringObjectImpl extends JSStubElementImpl<JSDestructuringObjectStubImpl> implements JSDestructuringObject {
  public JSDestructuringObjectImpl(@NotNull ASTNode node) {
    super(node);
  }

  public JSDestructuringObjectImpl(@NotNull JSDestructuringObjectStubImpl stub) {
    // The element type is taken from the stub, so the element keeps the type its stub was written
    // with, whichever that is.
    super(stub, stub.getStubType());
  }
}
