package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDestructuringArray;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringArrayStubImpl;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of an array pattern, made from a parsed node or read from its stub.
 */
public class JSDestructuringArrayImpl extends JSStubElementImpl<JSDestructuringArrayStubImpl> implements JSDestructuringArray {
  public JSDestructuringArrayImpl(@NotNull ASTNode node) {
    super(node);
  }

  public JSDestructuringArrayImpl(@NotNull JSDestructuringArrayStubImpl stub) {
    // The element type is taken from the stub, so one class serves each type of array pattern the
    // stub may be written with.
    super(stub, stub.getStubType());
  }
}
